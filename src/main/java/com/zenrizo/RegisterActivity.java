/*
 * Runs the pharmacy registration screen. If saved preferences already mark a finished
 * registration, it opens the navigation screen at once. Otherwise the city row fetches a city
 * list, sorts it by name and shows it in a picker dialog, and the picker stores the chosen id in
 * city_id. Validation then posts the form plus that id to register.php. A success response saves
 * the user id and city and marks later launches to skip this screen. The cities array and
 * citieslist share one order, so a tapped position finds the same city in both.
 */
package com.zenrizo;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.ndk.CrashlyticsNdk;
import com.google.gson.Gson;
import com.telvavik.businessobject.MedicineInfo;
import com.telvavik.businessobject.MedicineResponse;
import com.telvavik.businessobject.Utilities;
import com.telvavik.network.ConnectionDetector;
import com.telvavik.network.JsonRequestNetworkManager;
import com.vts.pismobileversion.R;

import io.fabric.sdk.android.Fabric;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends Activity implements View.OnClickListener,
		TextWatcher, Response.ErrorListener {
	EditText nameOfPharmacyEDT,emailEDT, phonenoEDT, addressEDT;
	TextView cityspnTV;
	private Dialog dialogPopUp;
	String nameofpharmacyStr,emailStr, phonenoStr, addressStr;
	Button registerBTN;
	private boolean emailValid;
	public String[] cities;
	/**
	 * Sorted in place by the lookup handler, so its indexes match the cities array built from it.
	 */
	List<MedicineInfo> citieslist;
	private ProgressDialog dialog;
	/**
	 * Last parsed server reply; the city lookup and the registration both overwrite it.
	 */
	MedicineResponse mr;
	JSONObject jsonObject;
	private RelativeLayout spinnerRelay;
	SharedPreferences sp;
	String PREF = "Telvavik";
	/**
	 * Stays null until a city is picked; validation does not check it, and Android's
	 * JSONObject.put removes the key for a null value, so ct_id is then left out of the request.
	 */
	String city_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Fabric.with(this, new Crashlytics(), new CrashlyticsNdk());

		sp = getSharedPreferences(PREF, MODE_PRIVATE);
		// Falls back to the current AppController value when nothing is saved; "second_login" is
		// written here only after a successful registration.
		AppController.ISLOGINFIRSTTIME = sp.getString("login_check",
				AppController.ISLOGINFIRSTTIME);
		if (AppController.ISLOGINFIRSTTIME.equalsIgnoreCase("second_login")) {
			Intent navigation = new Intent(RegisterActivity.this,
					NavigationActivityMaterial.class);
			startActivity(navigation);
			// Finishing keeps this screen off the back stack, so back from navigation does not
			// return to the form.
			finish();
		} else {
			setContentView(R.layout.activity_register);
			init();
		}
	}

	/**
	 * Binds the form views and chains the keyboard Next action from name to email, phone and
	 * address; Done on address submits like the register button.
	 */
	private void init() {
		registerBTN = (Button) findViewById(R.id.ar_register_btn);
		nameOfPharmacyEDT = (EditText) findViewById(R.id.ar_name_of_pharmcy_edt);
		emailEDT = (EditText) findViewById(R.id.ar_email_edt);
		spinnerRelay = (RelativeLayout) findViewById(R.id.spinner_relay);
		spinnerRelay.setOnClickListener(this);
		phonenoEDT = (EditText) findViewById(R.id.ar_mobile_no_edt);
		addressEDT = (EditText) findViewById(R.id.ar_address_edt);
		cityspnTV = (TextView) findViewById(R.id.fp_spinner);
		registerBTN.setOnClickListener(this);

		emailEDT.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionid, KeyEvent event) {
				switch (actionid) {
				case EditorInfo.IME_ACTION_NEXT:
					phonenoEDT.requestFocus();
					break;

				default:
					break;
				}
				// Returning false leaves the keyboard's own handling of the action in place as
				// well.
				return false;
			}
		});
		// The same watcher is added to the phone field below; name and address get none.
		emailEDT.addTextChangedListener(this);

		nameOfPharmacyEDT.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionid, KeyEvent event) {
				switch (actionid) {
					case EditorInfo.IME_ACTION_NEXT:
						emailEDT.requestFocus();
						break;

					default:
						break;
				}
				return false;
			}
		});

		phonenoEDT.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionid, KeyEvent event) {
				switch (actionid) {
				case EditorInfo.IME_ACTION_NEXT:
					addressEDT.requestFocus();
					break;

				default:
					break;
				}
				return false;
			}
		});

		addressEDT.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionid, KeyEvent event) {
				switch (actionid) {
				case EditorInfo.IME_ACTION_DONE:
					validation();
					break;

				default:
					break;
				}
				return false;
			}
		});
		phonenoEDT.addTextChangedListener(this);
	}

	/**
	 * Only email and phone are checked, email first, and only the first failing field gets focus
	 * and an error; with both empty, only email is flagged.
	 */
	private void validation() {
		nameofpharmacyStr = nameOfPharmacyEDT.getText().toString();
		emailStr = emailEDT.getText().toString();
		phonenoStr = phonenoEDT.getText().toString();
		addressStr = addressEDT.getText().toString();
		// Clears errors left from an earlier attempt, so a field that is now correct shows none.
		emailEDT.setError(null);
		phonenoEDT.setError(null);
		emailValid = Utilities.isValidEmail(emailStr);

		if (emailStr.equals("") || emailValid == false) {
			emailEDT.requestFocus();
			// The empty case is tested first so it gets its own message rather than "valid email".
			if (emailStr.equals("")) {
				emailEDT.setError("Please enter email");
			} else {
				emailEDT.setError("Please enter valid email");
			}
		} else if (phonenoStr.equals("")) {
			phonenoEDT.requestFocus();
			phonenoEDT.setError("Please enter phone number");

		} else {
			jsonObject = new JSONObject();
			try {
				jsonObject.put("shop_name", nameofpharmacyStr);
				jsonObject.put("email", emailStr);
				jsonObject.put("phone", phonenoStr);
				jsonObject.put("address", addressStr);
				jsonObject.put("ct_id", city_id);
			} catch (JSONException e) {
				// A JSON failure is only logged; the request is still sent with whatever keys were
				// set.
				Log.e("error in json", e.getMessage(), e);
			}
			// Replaces the handler that the city lookup put in this shared slot.
			AppController.jsonlistener = new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					Gson gson = new Gson();
					mr = gson.fromJson(response.toString(),
							MedicineResponse.class);

					// Only "failure" and "success" have effects; any other reply does nothing.
					if (mr.getResponse().equalsIgnoreCase("failure")) {
						Toast.makeText(RegisterActivity.this,
								"Select Valid City", Toast.LENGTH_SHORT).show();
					}

					if (mr.getResponse().equalsIgnoreCase("success")) {
						Toast.makeText(RegisterActivity.this,
								"User register succesfully.", Toast.LENGTH_SHORT).show();
						// Committing login_check as "second_login" makes the next onCreate skip
						// this form.
						SharedPreferences.Editor ed = sp.edit();
						ed.putString("SELECTED_CITY", cityspnTV.getText()
								.toString());
						ed.putString("u_id", mr.getU_id());
						ed.putString("SELECTED_CITY_ID", city_id);
						ed.putString("login_check", "second_login");
						ed.commit();

						Intent i = new Intent(RegisterActivity.this,
								NavigationActivityMaterial.class);
						// The same values saved above are also passed as extras to the next
						// screen.
						i.putExtra("u_id", mr.getU_id());

						i.putExtra("SELECTED_CITY", cityspnTV.getText()
								.toString());
						i.putExtra("SELECTED_CITY_ID", city_id);

						startActivity(i);
						finish();
					}

				}
			};
			JsonRequestNetworkManager jrnnew = new JsonRequestNetworkManager(
					this, jsonObject, "register.php");
			try {
				jrnnew.makeJsonObjReq();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The city row starts a lookup; the register button runs the same validation as Done on
		// the address field.
		switch (v.getId()) {
		case R.id.spinner_relay:
			// The city row stays disabled while the lookup and its dialog are open, which prevents
			// duplicate lookups. It is re-enabled when the city dialog closes or the lookup fails.
			spinnerRelay.setEnabled(false);
			// Fills the picker once the lookup succeeds; failures go to onErrorResponse.
			AppController.jsonlistener = new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					if (dialog != null) {
						dialog.dismiss();
					}
					Gson gson = new Gson();
					mr = gson.fromJson(response.toString(),
							MedicineResponse.class);
					sp.edit().commit();

					citieslist = mr.getData();

					// Case-insensitive order, so "bhopal" and "Agra" become Agra, bhopal.
					Collections.sort(citieslist, new Comparator<MedicineInfo>() {
						public int compare(MedicineInfo o1, MedicineInfo o2) {
							return o1.getCt_name().compareToIgnoreCase(o2.getCt_name());
						}
					});

					// Names are copied after sorting, so cities[i] and citieslist.get(i) are the
					// same city.
					cities = new String[citieslist.size()];
					int cnt =0;
					for(MedicineInfo mi:citieslist){
						cities[cnt++]=mi.getCt_name();
					}

					displayCityDialog("Select city", cityspnTV, cities);
				}

			};
			// The progress dialog is shown before the network check. On the no-network path it is
			// dismissed and the city row enabled again.
			dialog = ProgressDialog.show(this, "", "Please Wait...");
			// With a network connection it goes on to the request; otherwise it undoes the setup
			// above and stops.
			if (ConnectionDetector.networkStatus(this)) {

			} else {
				dialog.dismiss();
				spinnerRelay.setEnabled(true);
				ConnectionDetector.displayNoNetworkDialog(this);
				return;
			}
			// The city lookup sends no request body.
			JsonRequestNetworkManager jrn = new JsonRequestNetworkManager(this,
					null, "search_city.php");
			try {
				jrn.makeJsonObjReq();
			} catch (JSONException e) {
				e.printStackTrace();
			}

			break;
		case R.id.ar_register_btn:
			validation();
			break;
		default:
			break;
		}
	}

	/**
	 * Shows a dialog listing the given cities; picking one fills the title view
	 * and remembers the chosen city id.
	 */
	public void displayCityDialog(String dialogTitle, final TextView title,
			final String[] cities) {
		// A new dialog is built for each lookup.
		dialogPopUp = new Dialog(RegisterActivity.this);
		dialogPopUp.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogPopUp.setContentView(R.layout.dialog_city_list);
		ListView cityList = (ListView) dialogPopUp
				.findViewById(R.id.dia_listview);
		MyAdapter adapter = new MyAdapter(RegisterActivity.this, cities);
		if (adapter != null) {
			cityList.setAdapter(adapter);
		}
		dialogPopUp.show();
		// Closing the dialog with back or a tap outside leaves the city as it was and frees the row.
		dialogPopUp.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialogInterface) {
				spinnerRelay.setEnabled(true);
			}
		});
		// The tapped position indexes both the names array and citieslist, which relies on their
		// shared order.
		cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			private String selectedCityText;
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				selectedCityText = cities[position];
				title.setText(selectedCityText);
				// This id is what validation later sends as ct_id.
				city_id = citieslist.get(position).getCt_id();
				// The choice is saved right away, before any registration succeeds.
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("SELECTED_CITY", selectedCityText);
				editor.putString("SELECTED_CITY_ID", city_id);
				editor.commit();
				Toast.makeText(RegisterActivity.this, cities[position] + "",
						Toast.LENGTH_LONG).show();
				// Frees the city row so the user can pick again.
				spinnerRelay.setEnabled(true);
				dialogPopUp.dismiss();
			}
		});

	}

	/**
	 * Row count and labels come from the activity's cities field, which the lookup fills; the
	 * constructor's array goes to city.
	 */
	public class MyAdapter extends BaseAdapter {
		String city[];
		RegisterActivity activity;

		public MyAdapter(RegisterActivity registerActivity, String[] cities) {
			this.city = cities;
		}

		// Return the size of the Dataset
		@Override
		public int getCount() {
			return cities.length;
		}

		// Return the View you want to be displayed at
		// the specified position
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return getCustomView(position, convertView, parent);
		}

		public View getCustomView(int position, View convertView,
				ViewGroup parent) {
			// Each call inflates a new row and does not reuse convertView.
			View row = getLayoutInflater().inflate(
					R.layout.adapter_spinner_list_item, parent, false);
			// Now we can fill the layout with the right values
			TextView label = (TextView) row
					.findViewById(R.id.customSpinnerItemTextView);
			// Skips setting the text when there are no city names.
			if (cities.length > 0) {
				label.setText(cities[position]);
			}
			return row;
		}

		@Override
		public Object getItem(int position) {
			// The position itself serves as the item, boxed as an Integer.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

	}

	/**
	 * A failed city lookup or registration closes the progress dialog and frees the city row.
	 */
	@Override
	public void onErrorResponse(VolleyError error) {
		if (dialog != null) {
			dialog.dismiss();
		}
		spinnerRelay.setEnabled(true);
		Toast.makeText(this, R.string.request_failed, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

		// Both fields share this watcher, so typing in either clears the error on each field that
		// is not empty; typing a phone digit also clears an email error if the email has text.
		if (emailEDT.getText().toString().length() > 0) {
			emailEDT.setError(null);
		}
		if (phonenoEDT.getText().toString().length() > 0) {
			phonenoEDT.setError(null);
		}

	}
}
