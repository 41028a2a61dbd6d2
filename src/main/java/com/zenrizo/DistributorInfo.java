/*
 * Lists the distributors of one company in one city. init reads the company ("dist_list") and city
 * extras and posts them with the stored user id to distr_company_mapping.php. onResponse parses
 * the reply with Gson. A success reply fills the list through DistributorListAdapter; any other
 * reply shows the empty-state text. Tapping a name opens DistributorDetailList with iscompany
 * true, which hides the MRP and packing rows there.
 */
package com.zenrizo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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
import com.vts.pismobileversion.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DistributorInfo extends Activity implements View.OnClickListener, Response.ErrorListener, Response.Listener<JSONObject> {

	MedicineInfo mi;
	ImageView backIMG;
	TextView companyname,no_dist;
	private ListView distr_lv;
	private String ct_id;
	private SharedPreferences sp;
	String PREF = "Telvavik";
	private ArrayList<MedicineInfo> search;

	private MedicineResponse mr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_distributorinfo);

			init();

		} catch (JSONException e) {

			Log.e("error", e.getMessage(), e);
		}

	}

	/**
	 * Views are bound before the request is sent, so onResponse can rely on distr_lv and no_dist.
	 */
	private void init() throws JSONException {
		mi = (MedicineInfo) getIntent().getSerializableExtra("dist_list");
		sp = getSharedPreferences(PREF, MODE_PRIVATE);
		companyname = (TextView) findViewById(R.id.dist_info);
		companyname.setText(mi.getC_name());
		no_dist = (TextView) findViewById(R.id.no_dist);
		ct_id = getIntent().getStringExtra("city");
		distr_lv = (ListView) findViewById(R.id.distributor_listvw);
		backIMG = (ImageView) findViewById(R.id.ic_back);

		backIMG.setOnClickListener(this);
		makeJsonObjReq();
	}

	/**
	 * Body fields are c_id from the company, city from the intent, and u_id from preferences,
	 * defaulting to "000".
	 */
	public void makeJsonObjReq() throws JSONException {

		JSONObject jsonObject=new JSONObject();
		jsonObject.put("c_id", mi.getC_id());
		jsonObject.put("city", ct_id);
		jsonObject.put("u_id", sp.getString("u_id", "000"));
		JsonObjectRequest jsonObjReq = new JsonObjectRequest(ServerURL.NewUrl
				+ "distr_company_mapping.php",  jsonObject, DistributorInfo.this,
				DistributorInfo.this) {

			@Override
			public Map<String, String> getHeaders()
					throws AuthFailureError {
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Content-Type", "application/json");
				headers.put("charset", "utf-8");
				return headers;
			}

		};
		// Adding request to request queue
		AppController.getInstance().addToRequestQueue(jsonObjReq,
				"");

	}

	/**
	 * The response check ignores case, so "SUCCESS" also fills the list. The data list is stored
	 * before the check.
	 */
	@Override
	public void onResponse(JSONObject response) {
		Gson gson = new Gson();

		mr = gson.fromJson(response.toString(), MedicineResponse.class);

		search = mr.getData();
		if(mr.getResponse().equalsIgnoreCase("success"))
			distr_lv.setAdapter(new DistributorListAdapter());
		else
			no_dist.setVisibility(View.VISIBLE);
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		Toast.makeText(this, R.string.request_failed, Toast.LENGTH_SHORT).show();
	}


	/**
	 * Reads the activity's search list directly, so it reflects whatever the last response stored;
	 * item ids are just positions.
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

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			// A recycled row view is reused, and a new one is inflated only when none is supplied.
			if (convertView == null) {
				LayoutInflater mInflater = (LayoutInflater) getSystemService(
						LAYOUT_INFLATER_SERVICE);
				convertView = mInflater.inflate(
						R.layout.adapter_distributor_list_item, null);
			}

			final TextView txtTitle = (TextView) convertView
					.findViewById(R.id.adli_name_tv);
			txtTitle.setText(search.get(position).getD_name());

			// The typeface is loaded from assets again on every bind.
			Typeface tf= Typeface.createFromAsset(getAssets(),
					"fonts/fontscorecomttwcenmt.ttf");
			txtTitle.setTypeface(tf);

			// The listener is reattached on every bind with the current position, so a recycled
			// row opens its new item.
			txtTitle.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent detailIntent = new Intent(DistributorInfo.this, DistributorDetailList.class);
					// The MedicineInfo goes over as a Serializable extra, which the detail screen
					// reads under "dist_info".
					detailIntent.putExtra("dist_info", search.get(position));
					detailIntent.putExtra("iscompany", true);
					startActivity(detailIntent);


				}
			}); 


			return convertView;
		}
	}




	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ic_back:

			finish();

			break;

		default:
			break;
		}

	}
}
