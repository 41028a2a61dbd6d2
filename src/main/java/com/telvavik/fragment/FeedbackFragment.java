/*
 * Collects free-text feedback and posts it to the server with the stored user id. init reads u_id
 * from the shared preferences and wires the send button and a text watcher. On send,
 * validationFeedback rejects blank input. Otherwise it builds a JSON body, installs a reply
 * listener in the static AppController.jsonlistener and hands the body to
 * JsonRequestNetworkManager, with the fragment as error listener. The reply toast shows the
 * server's msg field, and typing clears any error shown on the field.
 */
package com.telvavik.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.telvavik.businessobject.MedicineResponse;
import com.telvavik.network.JsonRequestNetworkManager;
import com.zenrizo.AppController;
import com.vts.pismobileversion.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as click listener, text watcher and Volley error listener for its own views and request.
 */
public class FeedbackFragment extends Fragment  implements View.OnClickListener, TextWatcher, Response.ErrorListener{
    
	/**Elements declare for this class*/
	ImageView backIMG;
	View view;
	EditText feedbackEDT;
	Button sendBTN;
	String feedbackSTR;
	
	JSONObject jsonObject;
	SharedPreferences sp
	;
	String PREF = "Telvavik";
	/** This Response object use for get data */
 	 
    MedicineResponse mr; 
    
    String userid;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.fragment_feedback, container,false);
        init();
		return view;
	}

	private void init() {
		
		feedbackEDT = (EditText) view.findViewById(R.id.ff_feedback_edt);
		sendBTN = (Button) view.findViewById(R.id.ff_send_btn);
        
		sp = getActivity().getSharedPreferences(PREF, Context.MODE_PRIVATE);
		// "000" is sent as u_id when no user id has been stored.
		userid = sp.getString("u_id","000");
		
		Log.e("userid",userid);
		
		sendBTN.setOnClickListener(this);
        feedbackEDT.addTextChangedListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
	
		case R.id.ff_send_btn:
			validationFeedback();
			
			break;

		}
	}

	private void validationFeedback() {
		 // The raw, untrimmed text is kept, and that is what goes into the comment field.
		 feedbackSTR = feedbackEDT.getText().toString();
		
		 int feedbackLength = feedbackSTR.length();
		 
		// Trimming makes whitespace-only input count as empty, e.g. "   " becomes "" and shows the
		// field error.
		String str = feedbackEDT.getText().toString().trim();
		if (str == null || str.equalsIgnoreCase("")) {
			feedbackEDT.requestFocus();
			feedbackEDT.setError("This field should not empty");
		} else {
			if(feedbackLength==0)
			{
				feedbackEDT.requestFocus();
				feedbackEDT.setError("This field should not empty");	
			}
			else
			{
				/**JSON body for send to server*/
				
				jsonObject = new JSONObject();
				try {
					jsonObject.put("u_id", userid);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				try {
					 // Every submission carries the same fixed title; only the comment varies.
					 jsonObject.put("title","title here");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				try {
					// Sent untrimmed, so "  hi " reaches the server with its spaces.
					jsonObject.put("comment", feedbackSTR);
				
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				// The listener lives in a static field on AppController and is replaced on every
				// send; it is assigned before the request is made.
				AppController.jsonlistener = new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						Gson gson = new Gson();
						   // The toast shows the server's msg field; it is made on the application,
						   // which is there even if the fragment is detached when the reply arrives.
						   mr = gson.fromJson(response.toString(), MedicineResponse.class);
						   /** This is use for notification */
							   Toast.makeText(AppController.getInstance(),mr.getMsg(),Toast.LENGTH_SHORT).show();
					}
				};   
		       // This fragment is passed as the error listener, so failures go to onErrorResponse.
		       JsonRequestNetworkManager jrnnew = new JsonRequestNetworkManager(this,jsonObject,"feedback.php");
		   try {
			jrnnew.makeJsonObjReq();
		} catch (JSONException e) {
			e.printStackTrace();
		}
				
				
			}
			
		}
		
		
	}
	@Override
	public void onErrorResponse(VolleyError error) {
		// Only a toast appears on failure; the entered text stays in the field.
		Toast.makeText(AppController.getInstance(), R.string.request_failed, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {	
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Any non-empty content removes the empty-field error as soon as the user types.
		if (feedbackEDT.getText().toString().length() > 0) {
			feedbackEDT.setError(null);
		}
	}

}
