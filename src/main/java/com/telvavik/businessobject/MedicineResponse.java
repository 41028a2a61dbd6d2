package com.telvavik.businessobject;

import java.util.ArrayList;

/**
 * A web-service reply as Gson reads it: status, message, user id, echoed keyword and rows.
 */
public class MedicineResponse {

	String response, msg, u_id, keyword;
	/**
	 * Gson leaves data null when the reply has no data key, so callers must check it before use.
	 */
	ArrayList<MedicineInfo> data;

	public String getResponse() {
		return response;
	}

	public String getMsg() {
		return msg;
	}

	public String getU_id() {
		return u_id;
	}

	public String getKeyword() {
		return keyword;
	}

	public ArrayList<MedicineInfo> getData() {
		return data;
	}
}
