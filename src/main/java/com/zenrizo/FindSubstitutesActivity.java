/*
 * Shows substitute medicines for the MedicineInfo passed in the "p_info" extra, fetched from the
 * server one page at a time and appended to a list. init reads the extras, builds the composition
 * label and starts the first request; after that, a scroll listener calls loadData for each later
 * page. FindSubstituteAsync posts salt, concentration, id and the shared pageNumber, parses the
 * reply with Gson and, in onPostExecute, appends the rows to resultold. The adapter reads that
 * same list. pageNumber and isLoading are shared by the scroll listener, loadData and the task.
 * Each row shows its saving or markup against the source MRP and opens MedicineDetailActivity when
 * tapped.
 */
package com.zenrizo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telvavik.businessobject.MedicineInfo;
import com.telvavik.businessobject.MedicineResponse;
import com.telvavik.network.ConnectionDetector;
import com.telvavik.network.NetworkManager;
import com.telvavik.network.ServerURL;
import com.vts.pismobileversion.R;

import java.util.ArrayList;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class FindSubstitutesActivity extends Activity implements
		View.OnClickListener {

	ImageView backBTN;
	ProgressBar progressBar ,progressBarBottom;
	TextView compositionTV, headerTV , noDataFoundTV;
	/**
	 * Filled by splitting the source salt and concentration strings on a literal "+", and paired
	 * by index.
	 */
	String[] saltArray, concentrateArray;
	ListView listViewDetail = null;
	MedicineInfo param;
	private FindSubstitutesAdapter adapter;
	/**
	 * The same list object the adapter reads, so adding rows here and calling notifyDataSetChanged
	 * is enough to show them.
	 */
	private ArrayList<MedicineInfo> resultold;
	private String ct_id;
	/**
	 * Starts at 1 and is raised by loadData before each later request; the task reads it to choose
	 * the page to ask for and which progress bar to use.
	 */
	private int pageNumber = 1;
	/**
	 * Set when a page request starts; cleared after a page returns rows, or when no network keeps
	 * the request from starting, so an empty or failed page stops further paging.
	 */
	boolean isLoading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.findsubstitutes);
			init();
		} catch (JSONException e) {
			Log.e("error ", e.getMessage(), e);
		}

	}

	private void init() throws JSONException {
		// Requires a "p_info" extra holding a MedicineInfo; its salt, conc, id and MRP drive both
		// the request and the savings column.
		param = (MedicineInfo) getIntent().getExtras().getSerializable(
				"p_info");
		listViewDetail = (ListView) findViewById(R.id.findsubstitutes);
		backBTN = (ImageView) findViewById(R.id.ic_nextline);
		compositionTV = (TextView) findViewById(R.id.composition_subs);
		noDataFoundTV = (TextView) findViewById(R.id.nosubstitutes);
		backBTN.setOnClickListener(this);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		progressBarBottom = (ProgressBar) findViewById(R.id.progressBarBottom);
		// Kept only so it can be passed on to the detail screen when a row is tapped.
		ct_id = getIntent().getStringExtra("city");
		
		resultold = new ArrayList<MedicineInfo>();
		adapter = new FindSubstitutesAdapter(FindSubstitutesActivity.this,
				resultold);
		listViewDetail.setAdapter(adapter);
		// Pattern.quote is needed because "+" is a regex quantifier and would not split on its
		// own.
		saltArray = param.getP_salt().split(Pattern.quote("+"));
		concentrateArray = param.getP_conc().split(Pattern.quote("+"));
		if (!ConnectionDetector.networkStatus(FindSubstitutesActivity.this)) {
			ConnectionDetector.displayNoNetworkDialog(FindSubstitutesActivity.this);
		} else {
			// The first request uses pageNumber 1; it runs in the background while the label below
			// is built.
			new FindSubstituteAsync(this).execute();
		}
		String composition = "";
		// Index j reads both arrays, so the concentration string needs at least as many parts as
		// the salt string; salt "A+B" with conc "10mg+5mg" gives "+A 10mg+B 5mg".
		for (int j = 0; j < saltArray.length; j++) {
			composition = composition + "+" + saltArray[j] + " "
					+ concentrateArray[j];
		}
		// Drops only the leading "+" added before the first pair, so "+A 10mg+B 5mg" becomes "A
		// 10mg+B 5mg".
		composition = composition.replaceFirst(Pattern.quote("+"), "");
		compositionTV.setText("Composition : " + composition);
		
		
		// Loads the next page when the list is scrolled near its end
		listViewDetail.setOnScrollListener(new AbsListView.OnScrollListener() {

			public void onScrollStateChanged(
					AbsListView view,
					int scrollState) {

			}

			public void onScroll(AbsListView view,
					int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				int j = 0;
				// No paging starts until the first page has put rows in the list.
				if (listViewDetail.getAdapter() != null
						&& listViewDetail.getAdapter().getCount() != 0) {
					// Index just past the last visible row, plus two, so a load begins when the
					// user is within two rows of the end; first 5, visible 8, total 15 gives 15,
					// which triggers.
					j = visibleItemCount + firstVisibleItem
							+ 2;
					// onScroll fires many times per gesture, so isLoading keeps a single request
					// in flight.
					if ((j >= totalItemCount) && (!isLoading)) {
						isLoading = true;
						loadData();
					}
				}
			}
		});

	}

	public void loadData() {
		// The page is advanced only when it is requested. With no network isLoading is cleared,
		// so the same page is asked for again on a later scroll.
		if (!ConnectionDetector.networkStatus(FindSubstitutesActivity.this)) {
			isLoading = false;
			ConnectionDetector
					.displayNoNetworkDialog(FindSubstitutesActivity.this);
		} else {
			pageNumber = pageNumber + 1;
			new FindSubstituteAsync(this).execute();
		}
	}

	/**
	 * Only the back image is registered with this listener.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ic_nextline:
			finish();
			break;
		}
	}

	private class FindSubstitutesAdapter extends BaseAdapter {

		Context mcontext;
		ArrayList<MedicineInfo> findSubstitutes;

		public FindSubstitutesAdapter(Activity activity,
				ArrayList<MedicineInfo> result) {

			mcontext = activity;
			findSubstitutes = result;
		}

		@Override
		public int getCount() {
			return findSubstitutes.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the MedicineInfo; rows are read from the list directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Captured as final so the row's click listener opens this item.
			final MedicineInfo mi = findSubstitutes.get(position);
			// A new row is inflated once and its child lookups cached in the tag; recycled rows
			// skip straight to rebinding.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				LayoutInflater layoutInflater = (LayoutInflater) mcontext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				convertView = layoutInflater.inflate(
						R.layout.adapter_findsubstitutions, parent, false);
				viewHolder.findSubstitute_tablet = (TextView) convertView
						.findViewById(R.id.find_substitute_displayname);
				viewHolder.findSubstitute_company = (TextView) convertView
						.findViewById(R.id.find_substitute_company);
				viewHolder.findSubstitute_mrp = (TextView) convertView
						.findViewById(R.id.find_substitute_mrp);
				viewHolder.findSubstitute_cheaper = (TextView) convertView
						.findViewById(R.id.find_substitute_cheaperhigher);
				viewHolder.findSubstitute_unitpacking = (TextView) convertView
						.findViewById(R.id.find_substitute_unitpacking);
				viewHolder.substituteRL = (RelativeLayout) convertView
						.findViewById(R.id.findsubstitute_relative);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Line breaks in the product name are removed so the name stays on one line.
			viewHolder.findSubstitute_tablet.setText("" + (findSubstitutes
					.get(position).getP_name()).replace("\n", ""));
			viewHolder.findSubstitute_company.setText("" + findSubstitutes
					.get(position).getC_name());
			viewHolder.findSubstitute_mrp.setText("Rs."+findSubstitutes.get(position)
					.getP_mrp());
			viewHolder.findSubstitute_unitpacking
					.setText("" + findSubstitutes.get(position).getP_package());

			// Both MRPs are parsed inside the try, so a row whose MRP or source MRP is missing or
			// not numeric shows no figure instead of failing or dividing by zero.
			try {
				float SubstituteMRP = Float.parseFloat(findSubstitutes
						.get(position).getP_mrp());
				float mrpFrom = Float.parseFloat(param.getP_mrp());
				// Percent difference relative to the source MRP; positive means the substitute is
				// cheaper.
				float value = (mrpFrom - SubstituteMRP) / mrpFrom * 100;
				// Truncates toward zero, e.g. 100 against 87.5 gives 12.5, shown as "Save 12.0%".
				// The sign of the untruncated value decides, so one dearer by under 1% is "High".
				int save = (int) value;

				if (value >= 0) {
					viewHolder.findSubstitute_cheaper.setText("Save " + save
							+ ".0%");
					viewHolder.findSubstitute_cheaper.setTextColor(Color
							.parseColor("#81c639"));
				
				} else {
					// Negated so the label shows a magnitude, e.g. 100 against 112.9 gives -12.9,
					// truncated to -12, shown as "High 12.0%".
					int high = save * -1;
					viewHolder.findSubstitute_cheaper.setText("High " + high
							+ ".0%");
					viewHolder.findSubstitute_cheaper.setTextColor(Color
							.parseColor("#ff0000"));
				}
			} catch (Exception e) {
				Log.e("error", e.getMessage(), e);
				// Cleared because a recycled row could otherwise keep the previous item's
				// percentage.
				viewHolder.findSubstitute_cheaper.setText("");
			}
			// Set on every bind so a recycled row opens the item it now shows.
			viewHolder.substituteRL.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(
							FindSubstitutesActivity.this, MedicineDetailActivity.class);
					intent.putExtra("dist_list", mi);
					intent.putExtra("city", ct_id);
					Log.e("city_id", ct_id);
					intent.putExtra("Title", mi.getP_name());
					startActivity(intent);
				}
			});

			return convertView;
		}

		private class ViewHolder {
			TextView findSubstitute_tablet, findSubstitute_company,
					findSubstitute_mrp, findSubstitute_cheaper,
					findSubstitute_unitpacking;
			RelativeLayout substituteRL;

		}

	}

	/**
	 * Runs one page request; AsyncTask can execute only once, so a new instance is made per page.
	 */
	public class FindSubstituteAsync extends
			AsyncTask<Void, ArrayList<MedicineInfo>, ArrayList<MedicineInfo>> {
		String json = "", data;
		Context mcontext;
		/**
		 * Stays null if anything in the request or parsing fails, which onPostExecute treats as an
		 * empty page.
		 */
		ArrayList<MedicineInfo> search = null;

		public FindSubstituteAsync(FindSubstitutesActivity findActivity) {
			mcontext = findActivity;

		}

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			// The first page shows the central spinner; later pages use the one at the bottom of
			// the list.
			if (pageNumber <= 1) {
				progressBar.setVisibility(View.VISIBLE);
			} else {
				progressBarBottom.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected ArrayList<MedicineInfo> doInBackground(Void... params) {
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("salt", param.getP_salt());
				jsonObject.put("conc", param.getP_conc());
				jsonObject.put("id", param.getP_id());
				// The page is read when the background work runs, so it reflects the latest
				// loadData increment.
				jsonObject.put("page", pageNumber);
				
				json = jsonObject.toString();
				data = NetworkManager.SendHttpPost(ServerURL.NewUrl
						+ "get-substitutes.php", jsonObject);
				Gson gson = new Gson();
				MedicineResponse mr = gson.fromJson(data,
						MedicineResponse.class);
				// Any network, parse or null-response exception lands in the catch below and
				// leaves search null.
				search = mr.getData();

			} catch (Exception e) {
				Log.d("Background Task", e.toString());
			}
			return search;
		}

		@Override
		protected void onPostExecute(ArrayList<MedicineInfo> result) {
			super.onPostExecute(result);
			if (pageNumber <= 1) {
				progressBar.setVisibility(View.GONE);
			} else {
				progressBarBottom.setVisibility(View.GONE);
			}
			if (result != null && result.size() > 0) {
				listViewDetail.setVisibility(View.VISIBLE);
				// New rows go to the end of the shared list, after those of earlier pages.
				resultold.addAll(result);
				adapter.notifyDataSetChanged();
				isLoading = false;
			}

			else {
				
				// The no-data message is only for page 1; an empty later page just means no more
				// rows.
				if (pageNumber == 1 && noDataFoundTV != null)
					noDataFoundTV.setVisibility(View.VISIBLE);

				listViewDetail.setVisibility(View.VISIBLE);
				// Clearing on page 1 makes sure the list shows empty under the no-data message.
				if (pageNumber == 1) {
					resultold.clear();
					adapter.notifyDataSetChanged();
				}
			}
		}
	}
}
