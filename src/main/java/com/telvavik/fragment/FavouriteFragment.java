/*
 * Loads and lists the current user's favourite distributors from the server. onCreateView inflates
 * the layout, and init finds the views, creates the request body and sends the request at once.
 * The user id comes from the shared preferences and is posted through the app-wide Volley queue,
 * with the fragment as both success and error listener. onResponse parses the reply with Gson and
 * replaces distList with its data. It then either attaches the inner adapter, which reads distList
 * on every call, or hides the list and shows the empty text.
 */
package com.telvavik.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.telvavik.businessobject.MedicineInfo;
import com.telvavik.businessobject.MedicineResponse;
import com.telvavik.network.ServerURL;
import com.zenrizo.AppController;
import com.zenrizo.DistributorDetailList;
import com.vts.pismobileversion.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the Volley success and error listener for its own request, so both callbacks run on the
 * fragment instance that sent it.
 */
public class FavouriteFragment extends Fragment implements View.OnClickListener,
		Response.Listener<JSONObject>, Response.ErrorListener {

	 View view;
	  private TextView emptyText;
	  
	   /**
	    * Name of the shared-preferences file that holds the stored u_id.
	    */
	   String PREF = "Telvavik";
	   ListView favDistLW;
	 /**Json Object*/
	   private JSONObject jsonparam;
	   
	   /** This Response object use for get data */
	  private MedicineResponse mr;
	  private Button addMoreDistributorsBTN;
	  
	  /**This is use for dismiss the progress bar*/
	ProgressDialog dialog;

	   
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The only checked failure is the JSONException from building the request body; it is
		// printed and the inflated view is still returned.
		try {
			// attachToRoot is false because the fragment framework adds the returned view to the
			// container itself.
			view = getActivity().getLayoutInflater().inflate(
					R.layout.fragment_add_favourite_distrubuters, container,
					false);
			init();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return view;
	}

	/**Shows a progress dialog and requests the user's favourites*/
	public void makeJsonObjReq(String url) throws JSONException {
			// The dialog stays up until onResponse or onErrorResponse dismisses it.
			dialog = new ProgressDialog(getActivity());
			dialog.setMessage("Please wait...");
			dialog.show();
		// When no user id is stored, "1" is sent as u_id.
		SharedPreferences sp = getActivity().getSharedPreferences(PREF, Context.MODE_PRIVATE);
		jsonparam.put("u_id", sp.getString("u_id","1"));
	   
		// Volley sends a POST because the body is non-null; the URL is the shared base plus the
		// endpoint file name, e.g. base + "get_user_fav.php".
		JsonObjectRequest jsonObjReq = new JsonObjectRequest(ServerURL.NewUrl +url, jsonparam,this,this	) {
	  
	    @Override
	       public Map<String, String> getHeaders() throws AuthFailureError {
	  HashMap<String, String> headers = new HashMap<String, String>();
	    headers.put("Content-Type", "application/json");
	    headers.put("charset", "utf-8");
	    return headers;
	       }
	       
	   
	       };

	 AppController.getInstance().addToRequestQueue(jsonObjReq, "");
	}
	private void init() throws JSONException {
		// distList starts empty so it is never null before the reply; onResponse later replaces
		// it.
		distList = new ArrayList<MedicineInfo>();
		favDistLW = (ListView) view.findViewById(R.id.fad_lisview);
		// jsonparam must exist before makeJsonObjReq, which puts u_id into it.
		jsonparam = new JSONObject();

		emptyText = (TextView) view.findViewById(R.id.fad_no_fav_list_tv);
		addMoreDistributorsBTN = (Button) view.findViewById(R.id.fad_add_distributors_btn);
		
		makeJsonObjReq("get_user_fav.php");
	}

	FavouriteDistributorAdapter adapter;
	ArrayList<MedicineInfo> distList;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}
	}

	/**
	 * Reads the outer distList field on every call, so it shows whatever list onResponse last
	 * stored.
	 */
	class FavouriteDistributorAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return distList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

       
		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
            
			// A recycled row is reused as is, and only an inflated new row costs a layout pass.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) getActivity()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(
						R.layout.favourite_distributor_list_content, null);

			}
			
			MedicineInfo info = distList.get(position);

			TextView txtTitle = (TextView) convertView
					.findViewById(android.support.design.R.id.title);
			txtTitle.setText(distList.get(position).getD_name());
			
			       // The listener is set again on each bind, so a recycled row opens the
			       // distributor at its current position, not the one it first showed.
			       convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent  distri_detail = new Intent(getActivity(),DistributorDetailList.class);
					// The favlist flag tells the detail screen the item came from this favourites
					// list, and the item itself travels as an extra.
					distri_detail.putExtra("favlist", true);
				    distri_detail.putExtra("dist_info", distList.get(position));
					getActivity().startActivity(distri_detail);
					
				}
			});
               return convertView;	
		}
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// The null check covers an error arriving when no dialog was created.
		if(dialog !=null)
			dialog.dismiss();
		Toast.makeText(AppController.getInstance(), R.string.request_failed, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onResponse(JSONObject response) {
		            if(dialog !=null)
						dialog.dismiss();
					  
					   Gson gson = new Gson();
					   // Keeps the whole parsed reply in mr; only its data list is used here.
					   mr = gson.fromJson(response.toString(), MedicineResponse.class);
					   // Null or empty data takes the empty-state branch below.
					   distList = mr.getData();
					
		  // With at least one entry the list is shown; a null or empty list turns to the
		  // empty-state views.
		  if(distList !=null && distList.size()>0)
		  {
			  adapter = new FavouriteDistributorAdapter();
			  favDistLW.setAdapter(adapter);
			  addMoreDistributorsBTN.setVisibility(View.GONE);
		  }
		  else
		  {
			  emptyText.setVisibility(View.VISIBLE);
			  addMoreDistributorsBTN.setVisibility(View.GONE);
			  favDistLW.setVisibility(View.GONE);
		  }
	}

}
