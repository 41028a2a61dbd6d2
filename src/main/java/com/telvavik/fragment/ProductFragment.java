/*
 * Shows a search screen that sends the typed text, the chosen city id and a page number to a
 * server endpoint, lists the products or companies that come back, and lets the user pick a city
 * from a list the server supplies. Typing two or more letters resets the list and, one second
 * later, asks for page 1; scrolling to the end of the list asks for the next page and sends the
 * ids already shown through the Cookie header. Both paths build the body in putValuesIntoJson and
 * then send it with makeJsonObjReq. The replies reach onResponse, which appends them, replaces the
 * list with them, or clears the list when the keyword the server echoes no longer matches the
 * text. The resultold list backs the search adapter and every step shares it, so each reset
 * replaces the list and the adapter together, and the city name and id are kept in shared
 * preferences.
 */
package com.telvavik.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.telvavik.businessobject.MedicineInfo;
import com.telvavik.businessobject.MedicineResponse;
import com.telvavik.businessobject.Utilities;
import com.telvavik.network.ConnectionDetector;
import com.telvavik.network.JsonRequestNetworkManager;
import com.telvavik.network.ServerURL;
import com.zenrizo.AppController;
import com.zenrizo.DistributorInfo;
import com.zenrizo.MedicineDetailActivity;
import com.zenrizo.NavigationActivityMaterial;
import com.vts.pismobileversion.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductFragment extends Fragment implements View.OnClickListener, Response.Listener<JSONObject>, Response.ErrorListener {

    /**
     * Root of the inflated layout; init looks up every child view through it, and onResponse uses
     * its window token to hide the keyboard.
     */
    View view;

    LinearLayout pagerLayout;
    TextView title;
    RelativeLayout spinnerRelay;
    /**
     * Name of the city last picked in the city dialog.
     */
    private String selectedCityText;
    private Dialog dialogPopUp;
    SearchAdapter adapter;
    /**
     * City names in the same sorted order as citieslist, so one position means the same city in
     * both.
     */
    public String[] cities;
    List<MedicineInfo> citieslist;
    private ListView listViewDetail;
    MedicineResponse mr;
    /**
     * Progress dialog for the city lookup; it is null until the city selector is first tapped.
     */
    private ProgressDialog dialog;
    /**
     * Endpoint file name appended to ServerURL.NewUrl. "search.php" makes rows show products and
     * use p_id; any other value makes them show companies and use c_id.
     */
    public String actionurl;
    String PREF = "Telvavik";
    /**
     * Static, and bound to the same view as searchTv.
     */
    public static AutoCompleteTextView searchMeds;
    private ImageView clearSearchIMV;
    private TextView noDataFoundTV;
    String searchString;
    private ProgressBar progressBar;
    private ProgressBar progressBarBottom;

    private RelativeLayout recentSearchRL;
    public Response.Listener<JSONObject> jsonlistener;
    /**
     * Id of the selected city, sent as "city" in every search body; it stays null when neither the
     * intent nor the preferences hold one.
     */
    String ct_id;

    JSONObject jsonObject;
    /**
     * Page number sent to the server; it is 1 after each edit and goes up by one for each lazy
     * load.
     */
    int pageNumber = 1;
    ArrayList<MedicineInfo> search = null;
    private String tag_json_obj = "jobj_req";
    /**
     * True while a request is loading the next page, so its results are appended rather than
     * replacing the list.
     */
    private boolean islazyloader = false;
    SharedPreferences sp;
    /**
     * Set false when a matching page arrives and true when a page comes back empty.
     */
    boolean isLoading;
    AutoCompleteTextView searchTv;

    public ProductFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_product, container, false);
        // Every view lookup and listener lives in init, so it has to run before the view is
        // returned.
        init();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("on resume", "resume");
    }

    @SuppressLint("CutPasteId")
    private void init() {
        title = (TextView) view.findViewById(R.id.fp_spinner);
        NavigationActivityMaterial navm = (NavigationActivityMaterial) getActivity();
        spinnerRelay = (RelativeLayout) view.findViewById(R.id.spinner_relay);
        spinnerRelay.setOnClickListener(this);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        clearSearchIMV = (ImageView) view.findViewById(R.id.clear_search_imv);
        progressBarBottom = (ProgressBar) view.findViewById(R.id.progressBar_bottom);
        recentSearchRL = (RelativeLayout) view.findViewById(R.id.recent_search_rel);
        // All city state is read from and written to this one preferences file, named by PREF.
        sp = getActivity().getSharedPreferences(PREF, Context.MODE_PRIVATE);
        Intent intent = navm.getIntent();
        String ct_name = intent.getStringExtra("SELECTED_CITY");
        ct_id = intent.getStringExtra("SELECTED_CITY_ID");
        // The city from the launching intent is used only when both its name and its id are
        // non-empty; otherwise both come from preferences, where the title falls back to "Select
        // city" and the id to null.
        if (!TextUtils.isEmpty(ct_name) && !TextUtils.isEmpty(ct_id)) {
            title.setText(ct_name);
        } else {
            title.setText(sp.getString("SELECTED_CITY", "Select city"));
            ct_id = sp.getString("SELECTED_CITY_ID", null);
        }

        searchMeds = (AutoCompleteTextView) view.findViewById(R.id.frag_search);
        // searchTv and searchMeds refer to the same view; the clear button works through searchTv
        // and everything else through searchMeds.
        searchTv = (AutoCompleteTextView) view.findViewById(R.id.frag_search);

        // Opens the keyboard through the activity's InputMethodManager so typing can start at
        // once.
        navm.imm.showSoftInput(searchMeds, 0);

        // The hint changes only for the company endpoint; any other endpoint keeps the layout's
        // hint.
        if(actionurl != null) {
            if (actionurl.equalsIgnoreCase("search_company.php")) {
                searchMeds.setHint("Search your company here");
            }
        }

        noDataFoundTV = (TextView) view.findViewById(R.id.frag_no_data_found_tv);

        // Matches the two-letter minimum that the text watcher and its delayed request also
        // enforce.
        searchMeds.setThreshold(2);
        searchMeds.requestFocus();

        listViewDetail = (ListView) view.findViewById(R.id.frag_listdetails);

        // The adapter holds this exact list, and onResponse changes it in place before notifying.
        // Any reset therefore has to create the list and the adapter together, as the clear button
        // and the text watcher do.
        resultold = new ArrayList<>();
        adapter = new SearchAdapter(getActivity(), resultold);
        listViewDetail.setAdapter(adapter);

        listViewDetail.setOnScrollListener(new AbsListView.OnScrollListener() {

            // Value of lastItem at the last load. It stops the same end position from loading
            // again while the user keeps scrolling near it.
            private int preLast;

            @Override
            public void onScrollStateChanged(AbsListView v, int scrollState) {
                // Any change of scroll state, including the start of a fling, hides the keyboard.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }

            @Override
            public void onScroll(AbsListView v, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // For example, with 10 rows, first visible 6 and 4 visible, lastItem is 10 and
                // equals totalItemCount, so page loading starts once, and preLast becomes 10.
                int lastItem = firstVisibleItem + visibleItemCount;

                // lastItem equals totalItemCount when the last row is on screen. That also holds
                // for a short list, so this can fire before the user has scrolled at all. An empty
                // list has no page yet: the text watcher asks for page 1, and the count starts
                // again from zero.
                if (totalItemCount == 0) {
                    preLast = 0;
                }
                // With zero rows, lastItem is 0 and preLast was just set to 0, so no request goes
                // out for an empty list.
                if (lastItem == totalItemCount) {
                    if (preLast != lastItem) {//to avoid multiple calls for last item
                        try {
                            Log.d("Last", "Last");
                            // This must be set before putValuesIntoJson, which only advances
                            // the page and builds the id list when it is true.
                            islazyloader = true;
                            putValuesIntoJson();
                            makeJsonObjReq();
                        } catch (Exception ex) {
                            Log.e("error in scroll", ex.getMessage(), ex);
                        }
                        preLast = lastItem;
                    }
                }
            }
        });

        clearSearchIMV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Setting the text also runs the text watcher, which resets the page and cookie
                // again but sends nothing because the text is shorter than two letters.
                searchTv.setText("");
                searchString = "";
                pageNumber = 1;
                clearSearchIMV.setVisibility(View.GONE);
                noDataFoundTV.setVisibility(View.GONE);
                listViewDetail.setVisibility(View.GONE);
                recentSearchRL.setVisibility(View.VISIBLE);
                // The list and its adapter are replaced together so the adapter and later
                // responses share the same list.
                resultold = new ArrayList<>();
                adapter = new SearchAdapter(getActivity(), resultold);
                listViewDetail.setAdapter(adapter);
                // handling edit text keyboard after clearing edit text
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(searchMeds, InputMethodManager.SHOW_IMPLICIT);

                searchMeds.requestFocus();
            }
        });

        searchMeds.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(final Editable s) {

                // Every edit, even one that leaves fewer than two letters, resets paging and
                // empties the list before the length check.
                searchString = s.toString();
                pageNumber = 1;
                // Puts back the fixed value that replaces any id list set by earlier page loads,
                // so a new search does not send old ids.
                Utilities.sessionCookie = "123456";
                resultold = new ArrayList<>();
                adapter = new SearchAdapter(getActivity(), resultold);
                listViewDetail.setAdapter(adapter);

                // For example, typing "p" clears the list and sends nothing; typing "pa" then
                // starts the delayed request for page 1.
                if (searchString.length() >= 2) {
                    if (!ConnectionDetector.networkStatus(getActivity())) {
                        ConnectionDetector.displayNoNetworkDialog(getActivity());
                    } else {

                        // The request fires one second after each edit. Several edits in that
                        // second each post their own request, and each one reads whatever
                        // searchString holds when it runs, sending nothing once it is shorter
                        // than two letters. onResponse uses the keyword the server echoes back to
                        // drop stale replies.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (searchString.length() < 2) {
                                    return;
                                }
                                try {
                                    // Cleared so that putValuesIntoJson keeps page 1 and
                                    // onResponse replaces the list instead of appending to it.
                                    islazyloader = false;
                                    // Pages 1 and 2 use the top progress bar and later pages the
                                    // bottom one; onResponse hides them with the same threshold of
                                    // 2.
                                    if (pageNumber <= 2) {
                                        progressBar.setVisibility(View.VISIBLE);
                                    } else {
                                        progressBarBottom.setVisibility(View.VISIBLE);
                                    }


                                    // The clear button stays hidden while loading; onResponse
                                    // shows it again when the text is still two or more letters.
                                    clearSearchIMV.setVisibility(View.GONE);
                                    noDataFoundTV.setVisibility(View.GONE);

                                    // The body must be built before makeJsonObjReq, which sends
                                    // whatever jsonObject holds.
                                    putValuesIntoJson();
                                    makeJsonObjReq();
                                } catch (Exception ex) {
                                    Log.e("error", ex.getMessage(), ex);
                                }
                            }
                        }, 1000);

                    }
                }
            }
        });

        searchMeds.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                noDataFoundTV.setVisibility(View.INVISIBLE);
                // Returning false lets the touch still reach the text field, so focus and cursor
                // placement still work.
                return false;
            }
        });

    }


    /**
     * Builds the request body from searchString, ct_id and pageNumber. For a lazy load it first
     * advances the page and puts the ids already listed into Utilities.sessionCookie, which
     * makeJsonObjReq sends as the Cookie header.
     */
    private void putValuesIntoJson() throws JSONException {

        // When islazyloader is false, the page and the cookie stay as they are.
        if (islazyloader) {
            pageNumber = pageNumber + 1;
            String ids = "";
            if (resultold != null && resultold.size() > 0) {
                for (int i = 0; i < resultold.size(); i++) {
                    String id;
                    // The id field follows the endpoint: product ids for "search.php", company ids
                    // otherwise.
                    if (actionurl.equalsIgnoreCase("search.php")) {
                        id = resultold.get(i).getP_id();
                    } else {
                        id = resultold.get(i).getC_id();
                    }

                    // Each id gets a leading comma, and the first comma is then removed. For
                    // example, ids 7, 9 and 12 give ",7,9,12" and then the cookie "7,9,12"; with
                    // no rows listed, the cookie keeps its earlier value.
                    ids = ids + "," + id;
                }

                // ids of already loaded items are sent in the cookie header
                Utilities.sessionCookie = ids.replaceFirst(",", "");
            }
        }
        // A new object on each call, so no field from an earlier request carries over.
        jsonObject = new JSONObject();
        jsonObject.put("keyword", searchString);
        jsonObject.put("city", ct_id);
        jsonObject.put("page", pageNumber);
    }


    /**
     * Shows the city names in a dialog. Picking one updates the title and ct_id and saves both to
     * preferences.
     */
    public void displayCityDialog(String dialogTitle, final TextView title, final String[] cities) {
        dialogPopUp = new Dialog(getActivity());
        dialogPopUp.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogPopUp.setContentView(R.layout.dialog_city_list);
        ListView cityList = (ListView) dialogPopUp.findViewById(R.id.dia_listview);
        MyAdapter adapter = new MyAdapter(getActivity(), cities);

        if (adapter != null) {
            cityList.setAdapter(adapter);
        }
        dialogPopUp.show();
        cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                selectedCityText = cities[position];
                title.setText(selectedCityText);
                // The id is read from citieslist at the clicked position; this works only because
                // cities was filled from citieslist in the same order.
                ct_id = citieslist.get(position).getCt_id();

                SharedPreferences.Editor editor = sp.edit();
                editor.putString("SELECTED_CITY", selectedCityText);
                editor.putString("SELECTED_CITY_ID", ct_id);
                // commit writes synchronously, so the choice is saved before the dialog closes.
                editor.commit();
                Toast.makeText(getActivity(), "" + selectedCityText, Toast.LENGTH_LONG).show();
                dialogPopUp.dismiss();
            }
        });

    }

    @Override
    public void onPause() {
        Log.e("on pause", "pause");
        super.onPause();
        // Saves whatever the title shows, which may be the "Select city" placeholder, together
        // with the current ct_id, which may be null.
        SharedPreferences.Editor ed = sp.edit();
        ed.putString("SELECTED_CITY", title.getText().toString());
        ed.putString("SELECTED_CITY_ID", ct_id);
        ed.commit();

    }


    /**
     * Lists city names in the dialog. getCount and getCustomView read the fragment's cities field,
     * not the city array passed in; the only call site passes that same field.
     */
    public class MyAdapter extends BaseAdapter {

        FragmentActivity activity;
        String[] city;

        public MyAdapter(FragmentActivity fragmentActivity, String[] cityNames) {
            activity = fragmentActivity;
            city = cityNames;
        }

        @Override
        public int getCount() {
            return cities.length;
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself, not the city name.
            return i;
        }


        @Override
        public long getItemId(int i) {

            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            return getCustomView(position, convertView, parent);
        }

        public View getCustomView(int position, View convertView, ViewGroup parent) {

            // A new row is inflated on every call, without reusing convertView.
            View row = getActivity().getLayoutInflater().inflate(R.layout.adapter_spinner_list_item, parent, false);

            TextView label = (TextView) row.findViewById(R.id.customSpinnerItemTextView);
            if (cities.length > 0) {
                label.setText(cities[position]);
            }
            return row;
        }
    }


    private ArrayList<MedicineInfo> resultold;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.spinner_relay:
                try {

                    // The city reply listener is stored on AppController before the request is
                    // sent. It parses the list, sorts it by name and opens the city dialog.
                    AppController.jsonlistener = new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {

                            if (dialog != null) {
                                dialog.dismiss();
                            }


                            Gson gson = new Gson();
                            // Gson maps the reply into MedicineResponse; getData holds one entry
                            // for each city.
                            mr = gson.fromJson(response.toString(), MedicineResponse.class);
                            citieslist = mr.getData();

                            // The sort ignores case, so "agra" and "Agra" sort together; the names
                            // array below follows this order.
                            Collections.sort(citieslist, (new Comparator<MedicineInfo>() {
                                @Override
                                public int compare(MedicineInfo lhs, MedicineInfo rhs) {
                                    return lhs.getCt_name().compareToIgnoreCase(rhs.getCt_name());
                                }
                            }));


                            cities = new String[citieslist.size()];

                            int cnt = 0;
                            for (MedicineInfo mi : citieslist) {

                                cities[cnt++] = mi.getCt_name();
                            }

                            displayCityDialog("Select city", title, cities);
                        }
                    };

                    // The progress dialog is shown before the network check. When there is no
                    // network, no reply will dismiss it, so it is dismissed here.
                    dialog = ProgressDialog.show(getActivity(), "", "Please Wait...");

                    // Without a network, no request is made and the no-network dialog is shown
                    // instead.
                    if (!ConnectionDetector.networkStatus(getActivity())) {
                        dialog.dismiss();
                        ConnectionDetector.displayNoNetworkDialog(getActivity());
                    } else {
                        //this will request http for response
                        JsonRequestNetworkManager jrn = new JsonRequestNetworkManager(this, null, "search_city.php");
                        jrn.makeJsonObjReq();
                    }
                } catch (JSONException ex) {
                    Log.e("error ", ex.getMessage(), ex);
                }
                break;
        }
    }


    /**
     * Binds search results to rows showing one name each. A tap opens company distributors or
     * product details for the selected city.
     */
    public class SearchAdapter extends BaseAdapter {


        Context mcontext;
        ArrayList<MedicineInfo> searchResult;

        public SearchAdapter(Activity activity, ArrayList<MedicineInfo> result) {
            mcontext = activity;
            searchResult = result;
        }

        @Override
        public int getCount() {
            return searchResult.size();
        }

        @Override
        public Object getItem(int position) {
            return searchResult.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            final MedicineInfo mi = searchResult.get(position);
            // Rows are recycled: a new row stores its TextView in a ViewHolder tag, and a reused
            // row gets it back from that tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                LayoutInflater li = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = li.inflate(R.layout.adapter_search, parent, false);
                viewHolder.tableName = (TextView) convertView.findViewById(R.id.medname_tv);
                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // The row mode follows actionurl: any endpoint other than "search.php" shows company
            // names, and "search.php" shows product names.
            if (!actionurl.equalsIgnoreCase("search.php")) {
                viewHolder.tableName.setText(mi.getC_name());

                // The click listener is set again on every bind, so a recycled row opens the item
                // it now shows, not the one it showed before.
                viewHolder.tableName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Company rows also treat the id "-1" as no city; product rows check only
                        // for an empty id.
                        if (TextUtils.isEmpty(ct_id) || ct_id.equalsIgnoreCase("-1")) {
                            Toast.makeText(getActivity(), "Please Select First City ", Toast.LENGTH_SHORT).show();
                        } else {
                            Intent intent = new Intent(getActivity(), DistributorInfo.class);
                            intent.putExtra("dist_list", mi);
                            intent.putExtra("city", ct_id);
                            startActivity(intent);
                        }
                    }
                });

            } else {
                viewHolder.tableName.setText(mi.getP_name());
                viewHolder.tableName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (TextUtils.isEmpty(ct_id)) {
                            Toast.makeText(getActivity(), "Please Select First City ", Toast.LENGTH_SHORT).show();
                        } else {
                            Intent intent = new Intent(getActivity(), MedicineDetailActivity.class);
                            intent.putExtra("dist_list", mi);
                            intent.putExtra("city", ct_id);
                            Log.e("city_id", ct_id);
                            intent.putExtra("Title", mi.getP_name());
                            startActivity(intent);
                        }
                    }
                });
            }

            return convertView;
        }

        public class ViewHolder {

            TextView tableName;

        }
    }


    /**
     * A failed search or city lookup stops its progress indicator.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        Log.e("error", error.getMessage(), error);
        if (dialog != null) {
            dialog.dismiss();
        }
        progressBar.setVisibility(View.GONE);
        progressBarBottom.setVisibility(View.GONE);
    }

    /**
     * Handles each search reply. It keeps the data only when the echoed keyword still equals
     * searchString, ignoring case, and then appends for lazy loads or replaces for new searches;
     * an empty page 1 shows the no-data text. All exceptions are caught and logged, so a malformed
     * reply leaves the list unchanged.
     */
    @Override
    public void onResponse(JSONObject response) {

        try {
            Gson gson = new Gson();

            mr = gson.fromJson(response.toString(), MedicineResponse.class);
            search = mr.getData();

            // The echoed keyword goes into a static field on Utilities and is then compared with
            // the current text.
            Utilities.KEYWORD = mr.getKeyword();

            Log.e("pagenumber",pageNumber+"");
            // Both a null data list and an empty one count as no results.
            if (null != search && search.size() > 0) {
                listViewDetail.setVisibility(View.VISIBLE);
                recentSearchRL.setVisibility(View.GONE);

                // For example, if "pan" was sent but the field now holds "pand", the keywords
                // differ and the reply goes to the branch below.
                if (searchString.equalsIgnoreCase(Utilities.KEYWORD)) {
                    // A new search replaces the list; a lazy load adds its page to the end.
                    if (!islazyloader) {
                        resultold.clear();
                    }
                    resultold.addAll(search);
                    adapter.notifyDataSetChanged();
                    isLoading = false;

                    Log.e("list data", "accepted");
                    Log.e("pagenumber",pageNumber+"");
                    Log.e("keyword from server",Utilities.KEYWORD);
                    Log.e("keyword from request",searchString);
                }
                else {
                    // On a mismatch, the cookie is reset and the list cleared, so the reply for
                    // the current text can fill it.
                    Utilities.sessionCookie = "123456";
                    resultold.clear();
                    adapter.notifyDataSetInvalidated();
                    isLoading = false;

                    Log.e("list data", "cleard");
                    Log.e("pagenumber",pageNumber+"");
                    Log.e("keyword from server",Utilities.KEYWORD);
                    Log.e("keyword from request",searchString);
                }
            }
            // no data found
            else {
                // An empty later page only means the list has ended, so it keeps the rows and
                // shows no message; only an empty page 1 clears the list.
                if (pageNumber == 1) {
                    resultold.clear();
                    adapter.notifyDataSetInvalidated();

                    // hiding the soft keyboard
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

                    noDataFoundTV.setVisibility(View.VISIBLE);
                    // Company searches get their own message; other endpoints keep the layout's
                    // text.
                    if (actionurl.equalsIgnoreCase("search_company.php")) {
                        noDataFoundTV.setText("No Company Found");
                    }

                    adapter.notifyDataSetChanged();
                }
                searchMeds.requestFocus();
                listViewDetail.setVisibility(View.VISIBLE);
                recentSearchRL.setVisibility(View.GONE);
                isLoading = true;
            }
            // Uses the same threshold as the delayed request, so the bar it showed for that page
            // is the one hidden.
            if (pageNumber <= 2) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBarBottom.setVisibility(View.GONE);
            }

            // The clear button comes back only when there is text worth clearing.
            if (searchString.length() >= 2) {
                clearSearchIMV.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            // Catches everything, including null fields in the reply, so one bad response cannot
            // crash the fragment.
            Log.e("Background Task", e.getMessage(), e);
        }
    }

    /**
     * Sends jsonObject to ServerURL.NewUrl plus actionurl, so putValuesIntoJson has to run first
     * to build the current body.
     */
    public void makeJsonObjReq() {

        // For example, when actionurl is "search.php" the request goes to that file under
        // ServerURL.NewUrl.
        String url = ServerURL.NewUrl + actionurl;


        // Both the listener and the error listener are this fragment, so every search reply
        // reaches onResponse or onErrorResponse here. A failed request logs the error and hides
        // the progress bars.
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(url, jsonObject, this, this) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                // These headers are built again on every call, so the Cookie header reads
                // Utilities.sessionCookie at send time, not when the request was created.
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                headers.put("charset", "utf-8");
                // The server receives the already-loaded ids through the Cookie header, as set in
                // putValuesIntoJson.
                headers.put("Cookie", Utilities.sessionCookie);
                return headers;
            }


        };
        // Every search request is queued under the same tag, "jobj_req".
        AppController.getInstance().addToRequestQueue(jsonObjReq, tag_json_obj);
    }
}
