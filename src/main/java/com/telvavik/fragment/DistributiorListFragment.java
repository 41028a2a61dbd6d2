/*
 * Lists the distributors for the company of the product passed in the activity's intent. init
 * reads the product from the dist_list extra and the city id from the city extra, then shows the
 * company name. When the network is up, it sends c_id, city and u_id to distr_company_mapping.php,
 * once per fragment instance. onResponse stores the parsed reply in mr and its entries in search,
 * then either binds DistributorListAdapter or hides the list behind a NO DISTRIBUTOR FOUND
 * message. Tapping a row's name opens DistributorDetailList with that distributor's entry.
 */
package com.telvavik.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import com.telvavik.network.ConnectionDetector;
import com.telvavik.network.ServerURL;
import com.zenrizo.AppController;
import com.zenrizo.DistributorDetailList;
import com.vts.pismobileversion.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DistributiorListFragment extends Fragment implements View.OnClickListener,Response.ErrorListener,Response.Listener<JSONObject> {
	ListView distListVW;
	private View view;
	ArrayList<String> _distributorList;
	/**
	 * Distributor entries from the last reply; DistributorListAdapter takes its row count and rows
	 * from this list.
	 */
	private ArrayList<MedicineInfo> search;
	DistributorListAdapter distributorAdapter;
	TextView companyHeaderTV;
	/**
	 * Product from the dist_list intent extra. It supplies the company id and name, and the MRP
	 * and package that are copied into each row's entry.
	 */
	MedicineInfo mi;
	private SharedPreferences sp;
	String ct_id;
	String PREF = "Telvavik";
	private MedicineResponse mr;
	/**
	 * Cleared as soon as the first request is queued, so a recreated view reuses mr instead of
	 * sending another request.
	 */
	private boolean isloadingfirsttime=true;
	TextView nolistfound;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = getActivity().getLayoutInflater().inflate(R.layout.fragment_distributors, container, false);
		init();
		return view;
	}

	private void init() {
		// Any exception in this block, including a JSONException from makeJsonObjReq, is only
		// logged.
		try {

			distListVW = (ListView)view.findViewById(R.id.fd_distributor_listvw);
			sp= getActivity().getSharedPreferences(PREF, Context.MODE_PRIVATE);
			companyHeaderTV = (TextView) view.findViewById(R.id.fd_comapny_tv);
			mi = (MedicineInfo) getActivity().getIntent().getSerializableExtra("dist_list");
			ct_id = getActivity().getIntent().getStringExtra("city");
			nolistfound = (TextView)view.findViewById(R.id.no_distr_fnd);
			companyHeaderTV.setText(mi.getC_name());

			// Without a network, only the dialog is shown; nothing is requested or bound.
			if (!ConnectionDetector.networkStatus(getActivity())) {
				ConnectionDetector.displayNoNetworkDialog(getActivity());
			} else {

				if (isloadingfirsttime) {
					makeJsonObjReq();
					isloadingfirsttime = false;
				}
			else
			{					
				// A recreated view rebuilds its list from the stored reply; the comparison with
				// success ignores case.
				if(mr.getResponse().equalsIgnoreCase("success")){
					distListVW.setAdapter(new DistributorListAdapter());
				}else{
					distListVW.setVisibility(View.GONE);				    
					nolistfound.setText("NO DISTRIBUTOR FOUND");
					nolistfound.setVisibility(View.VISIBLE);
				}
			}
		}

		} 
		catch (Exception e) {
			Log.e("error", e.getMessage(), e);
		}
	}

	public void makeJsonObjReq() throws JSONException{
		JSONObject jsonObject = new JSONObject();
		// The company id comes from the intent's product and the city from the intent's city
		// extra.
		jsonObject.put("c_id",mi.getC_id() );
		jsonObject.put("city", ct_id);
		// Sends "000" as u_id when none has been stored in the "Telvavik" preferences.
		jsonObject.put("u_id", sp.getString("u_id", "000"));
		String url = ServerURL.NewUrl +"distr_company_mapping.php";
		
		JsonObjectRequest jsonObjReq = new JsonObjectRequest(url, jsonObject,this,this) {
	 
	        @Override
	        public Map<String, String> getHeaders() throws AuthFailureError {
	            HashMap<String, String> headers = new HashMap<String, String>();
	            headers.put("Content-Type", "application/json");
	            headers.put("charset", "utf-8");
	            return headers;
	        }
	    };
	   // Queued with an empty tag.
	   AppController.getInstance().addToRequestQueue(jsonObjReq,"");  
	}
	
	

	@Override
	public void onResponse(JSONObject response) {
		Gson gson = new Gson();
		mr  = gson.fromJson(response.toString(), MedicineResponse.class);
		search = mr.getData();
		// Any response other than success, ignoring case, hides the list and shows the empty-list
		// message instead.
		if(mr.getResponse().equalsIgnoreCase("success")){
			distListVW.setAdapter(new DistributorListAdapter());
		}else{
			distListVW.setVisibility(View.GONE);				    
			nolistfound.setText("NO DISTRIBUTOR FOUND");
			nolistfound.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// Request failures only show the request_failed toast; the list is left unchanged.
		Toast.makeText(AppController.getInstance(), R.string.request_failed, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Clicks are not handled here; each row sets its own listener in getView.
	 */
	@Override
	public void onClick(View v) {
		
		
	}

	/**
	 * Adapter over search, with one row per distributor entry; item ids are the row positions.
	 */
	public class DistributorListAdapter extends BaseAdapter{

		@Override
		public int getCount() {		
			return search.size();
		}

		@Override
		public Object getItem(int position) {			
			return search.get(position);
		}

		@Override
		public long getItemId(int position) {
			
			return position;
		}

		@SuppressLint("InflateParams") @Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A row is inflated only when no recycled view is passed in.
			if (convertView == null) {
				LayoutInflater mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				convertView = mInflater.inflate(R.layout.adapter_distributor_list_item, null);				
			}	
			final MedicineInfo newmi = (MedicineInfo) getItem(position);
			// Copies the product's MRP and package into the distributor entry itself, so the extra
			// sent to the detail screen carries them.
			newmi.setP_mrp(mi.getP_mrp());
			newmi.setP_package(mi.getP_package());
		
			
			TextView txtTitle = (TextView) convertView.findViewById(R.id.adli_name_tv);
			txtTitle.setText(newmi.getD_name());
			
			final Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/fontscorecomttwcenmt.ttf");
			txtTitle.setTypeface(tf);
			
			// The listener is set on every call, so a recycled row opens the entry it now shows,
			// not the one it was first inflated for.
			txtTitle.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					Intent detailIntent = new Intent(getActivity(),DistributorDetailList.class);
					detailIntent.putExtra("dist_info", newmi);
					startActivity(detailIntent);
				}
			});
			return convertView;
		}
		
	}

}
