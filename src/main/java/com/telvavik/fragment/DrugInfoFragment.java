/*
 * Shows drug information for the product passed in the activity's dist_list intent extra. On the
 * first init with a network, ProductInformationAsync runs off the main thread and posts the
 * product's salt, conc and id, with page and version set to 1, to get-product-details.php. The
 * parsed AllProduct is kept in allProducts, and its DrugInfo entries are shown through
 * MediInfoAdapter, or a no-info view is shown instead. Later inits on a recreated view reuse
 * allProducts without a new request. A non-cancelable progress dialog covers the screen while the
 * request runs.
 */
package com.telvavik.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telvavik.businessobject.AllProduct;
import com.telvavik.businessobject.DrugInfo;
import com.telvavik.businessobject.MedicineInfo;
import com.telvavik.network.ConnectionDetector;
import com.telvavik.network.NetworkManager;
import com.telvavik.network.ServerURL;
import com.vts.pismobileversion.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class DrugInfoFragment extends Fragment{

	private View view;
	TextView noInfoTV;
	/**
	 * Result of the background fetch, written by doInBackground on the worker thread and read by
	 * later init calls.
	 */
	private AllProduct allProducts;
	TextView dosage,indication,food,warning,sideEffects;
	ArrayList<DrugInfo> drugInfos;
	ListView listMedi;
	SharedPreferences preferences;
	
	SharedPreferences.Editor editor;
	String PREF = "Telvavik";
	/**
	 * Cleared when the task is started, not when it finishes.
	 */
	private boolean isloadingfirsttime=true;
	 MedicineInfo mi;
	 AllProduct allProduct;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.e("oncreate view called", "onCreateView");
		view = getActivity().getLayoutInflater().inflate(R.layout.fragment_drug_info, container, false);
		init();
		return view;
	}


	/**
	 * The first init starts the background fetch. On later inits the else branch shows the fetched
	 * result, allProducts, on the new view.
	 */
	private void init() {
		preferences = getActivity().getSharedPreferences(PREF, Context.MODE_PRIVATE);
		editor = preferences.edit();
		mi = (MedicineInfo) getActivity().getIntent().getSerializableExtra("dist_list");
		    allProduct = new AllProduct();
			// These views are looked up on this view before either branch below uses them.
			listMedi = (ListView)view.findViewById(R.id.listmediinfo);
			noInfoTV = (TextView)view.findViewById(R.id.noinfo);

			dosage = (TextView)view.findViewById(R.id.dosage_tv);
			indication = (TextView)view.findViewById(R.id.indication_tv);
			food = (TextView)view.findViewById(R.id.food_tv);
			warning = (TextView)view.findViewById(R.id.warning_tv);
			sideEffects = (TextView)view.findViewById(R.id.sideeffects_tv);
			// Without a network, only the dialog is shown and the list stays as inflated.
			if (!ConnectionDetector.networkStatus(getActivity())) {
				ConnectionDetector.displayNoNetworkDialog(getActivity());
			} else {
			if (isloadingfirsttime) {					
					new ProductInformationAsync(getActivity()).execute();
				    isloadingfirsttime = false;
				 }
				else
				{
				// A null allProducts hides the list and shows the no-info text. A result with no
				// entries keeps the list view but shows the no-info text.
				if(allProducts!=null)
				{					
					drugInfos = allProducts.getDrugInfos();
					if(drugInfos != null && drugInfos.size()>0){
    					noInfoTV.setVisibility(View.GONE);
    					MediInfoAdapter adapter = new MediInfoAdapter(getActivity(),drugInfos);
    					listMedi.setAdapter(adapter);
    				}else{
    					noInfoTV.setVisibility(View.VISIBLE);
    				}
					
				}else{
					listMedi.setVisibility(View.GONE);
					noInfoTV.setVisibility(View.VISIBLE);
				}
			 }
			}
	}

	/**
	 * Adapter with one row per DrugInfo; each row reads its entry from drugInfos by position.
	 */
	private class MediInfoAdapter extends BaseAdapter{		
		ArrayList<DrugInfo> drugInfos;
		Context mcontext;
		public MediInfoAdapter(Activity activity,ArrayList<DrugInfo> drugInfos) {
			this.mcontext = activity;
			this.drugInfos = drugInfos;
		}

		@Override
		public int getCount() {

			return drugInfos.size();
		}

		@Override
		public Object getItem(int position) {

			return position;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A ViewHolder stored in the row's tag caches the six text views, so recycled rows
			// skip the findViewById lookups.
			if(convertView==null){
				viewHolder = new ViewHolder();
				convertView = ((LayoutInflater) mcontext .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.adapter_mediinfo, parent,false);

				viewHolder.title = (TextView)convertView.findViewById(R.id.title_header);
				viewHolder.dosage = (TextView)convertView.findViewById(R.id.dosage_tv);
				viewHolder.indication = (TextView)convertView.findViewById(R.id.indication_tv);
				viewHolder.food = (TextView)convertView.findViewById(R.id.food_tv);
				viewHolder.warning = (TextView)convertView.findViewById(R.id.warning_tv);
				viewHolder.sideEffect = (TextView)convertView.findViewById(R.id.sideeffects_tv);

				convertView.setTag(viewHolder);
			}
			else{
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// The empty-string prefix turns each value into text, so a null field is displayed as
			// the word null.
			viewHolder.title.setText(""+drugInfos.get(position).getComposition());
			viewHolder.dosage.setText(""+drugInfos.get(position).getDosage());
			viewHolder.indication.setText(""+drugInfos.get(position).getIndication());
			viewHolder.food.setText(""+drugInfos.get(position).getFood());
			viewHolder.warning.setText(""+drugInfos.get(position).getWarning());
			viewHolder.sideEffect.setText(""+drugInfos.get(position).getSideEffects());

			

			return convertView;
		}

		private class ViewHolder{
			TextView title,dosage,indication,food,warning,sideEffect;
		}
	}
	/**
	 * Runs the product-details request. onPreExecute and onPostExecute run on the main thread, and
	 * doInBackground runs on a worker thread.
	 */
	public class ProductInformationAsync extends AsyncTask<Void, AllProduct, AllProduct>{
		private ProgressDialog dialog ;	
		String result;
		Context mcontext;
		public ProductInformationAsync(FragmentActivity activity) {
			super();
			this.mcontext = activity;
		}

		@Override 
		protected void onPreExecute() {
			super.onPreExecute();
			// The non-cancelable dialog stays up until onPostExecute dismisses it.
			dialog = new ProgressDialog(getActivity());
	        dialog.setMessage("Please wait...");
	        dialog.setCancelable(false);
	        dialog.show();

		}        
		@Override
		protected AllProduct doInBackground(Void... params) {
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("salt",mi.getP_salt());
				jsonObject.put("conc", mi.getP_conc());
				jsonObject.put("page", 1);
				jsonObject.put("version", 1);
				jsonObject.put("id", mi.getP_id());
				// Posts the body to get-product-details.php and parses the reply text into an
				// AllProduct.
				result= NetworkManager.SendHttpPost(ServerURL.NewUrl+"get-product-details.php",jsonObject);				
				allProducts = NetworkManager.getAllProductDetails(result);
			} catch (Exception e) {
				Log.d("Background Task", e.toString());
			}			
			return allProducts;			
		}
		@Override
		protected void onPostExecute(AllProduct result) {
			super.onPostExecute(result);
			// Dismisses and drops the dialog before the views are updated.
			if (dialog.isShowing() && dialog!= null) {
				dialog.dismiss();
				dialog = null;
			}
			// Same display rules as the later-init branch of init, applied to the fresh result.
			if(result !=null){
				drugInfos = result.getDrugInfos();
				if(drugInfos != null && drugInfos.size()>0){
					noInfoTV.setVisibility(View.GONE);
					MediInfoAdapter adapter = new MediInfoAdapter(getActivity(),drugInfos);
					listMedi.setAdapter(adapter);
				}else{
					noInfoTV.setVisibility(View.VISIBLE);
				}
			}
			else{
				listMedi.setVisibility(View.GONE);
				noInfoTV.setVisibility(View.VISIBLE);
			}
		}

	}

	@Override
	public void onResume() {		
		// Only logs; nothing is reloaded on resume.
		super.onResume();

		Log.e("DrugInfoFragment method called", "on Resume");
	}
}
