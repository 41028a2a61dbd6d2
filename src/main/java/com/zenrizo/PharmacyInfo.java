package com.zenrizo;

/**
 * A pharmacy as Gson reads it.
 */
public class PharmacyInfo {

	/**
	 * Named exactly as the reply's key, because Gson matches fields by name.
	 */
	String pharmacy_name;

	public String getPharmacy_name() {
		return pharmacy_name;
	}
}
