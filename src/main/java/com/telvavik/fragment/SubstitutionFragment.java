/*
 * Shows the substitutes for one medicine and how much each one saves or costs against that
 * medicine's MRP. The medicine comes from the host activity's intent. On the first init,
 * FindSubstituteAsync posts the medicine's salt, concentration, id and page to the server and
 * stores the parsed list in the fragment's search field. FindSubstitutesAdapter then draws each
 * row from that list. A later init on the same fragment object rebuilds the list from the stored
 * result without another request. Tapping a row opens that substitute's detail screen, and a
 * footer button shown for five or more results opens the full substitutes screen.
 */
package com.telvavik.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telvavik.businessobject.MedicineInfo;
import com.telvavik.businessobject.MedicineResponse;
import com.telvavik.network.ConnectionDetector;
import com.telvavik.network.NetworkManager;
import com.telvavik.network.ServerURL;
import com.zenrizo.FindSubstitutesActivity;
import com.zenrizo.MedicineDetailActivity;
import com.vts.pismobileversion.R;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The host activity's intent must carry a MedicineInfo under "dist_list", because init reads its
 * fields with no null check; the "city" extra is passed on to every screen this fragment opens.
 */
public class SubstitutionFragment extends Fragment {

    private View view;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    String PREF = "Telvavik";
    Context mcontext;
    /**
     * Holds the list from the last fetch, written by the background task and read by init when the
     * view is rebuilt; it stays null until a fetch parses.
     */
    ArrayList<MedicineInfo> search = null;
    private FindSubstitutesAdapter adapter;

    String data;
    Button load_moreBTN;
    String concentration;
    JSONObject jsonObject;
    String json = "";
    String tabletId;
    String salt;
    MedicineInfo mi;

    private String concString;
    private String saltString;
    private View loadMoreView;
    TextView nosubstitutesTV;

    String mrp;
    String mrpString;
    boolean loadingMore = false;
    /**
     * Instance state rather than view state, so it survives onCreateView running again on the same
     * fragment object and sends that init to the cached branch.
     */
    private boolean isloadingfirsttime = true;
    /**
     * Sent as the request's "page" value; it starts at 1.
     */
    private int pageNumber = 1;
    private String ct_id;
    String tableidString;
    ListView subsList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = getActivity().getLayoutInflater().inflate(R.layout.fragment_substitution, container, false);
        // Needs the view inflated first, since init looks up the list and the empty-state text
        // inside it.
        init();
        return view;
    }
    @Override
    public void onResume() {
        super.onResume();
        Log.e("SubstitutionFragment method called", "on Resume");
    }



    private void init() {
        // Also kept in the field mi so the footer buttons can pass the whole medicine on.
        mi = (MedicineInfo) getActivity().getIntent().getSerializableExtra("dist_list");

        ct_id=getActivity().getIntent().getStringExtra("city");

        preferences = getActivity().getSharedPreferences(PREF, Context.MODE_PRIVATE);
        editor = preferences.edit();

        saltString=mi.getP_salt();
        subsList=(ListView)view.findViewById(R.id.subs);
        nosubstitutesTV=(TextView)view.findViewById(R.id.nosubstitutes);
        Log.e("key salt", "" + saltString);
        concString=mi.getP_conc();
        Log.e("key conc", "" + concString);
        // Both fields get the medicine's MRP; the adapter uses mrp as the base price for every
        // substitute's percentage.
        mrp = mrpString=mi.getP_mrp();
        Log.e("key mrp", "" + mrpString);
        tableidString=mi.getP_id();
        Log.e("key tableid", "" + tableidString);
        // When offline, only the no-network dialog is shown, and nothing is fetched or drawn.
        if (!ConnectionDetector.networkStatus(getActivity())) {
            ConnectionDetector.displayNoNetworkDialog(getActivity());
        }else{
            // If salt, concentration or id is null, neither branch runs, so no list and no
            // empty-state change appear.
            if(saltString!=null&&concString!=null&&tableidString!=null) {
                if (isloadingfirsttime) {
                    new FindSubstituteAsync(getActivity(), saltString, concString, tableidString).execute();
                    // Cleared once the task has started, so a later init takes the cached path
                    // even before this fetch returns.
                    isloadingfirsttime = false;
                } else if (search != null && search.size() > 0) {
                    nosubstitutesTV.setVisibility(View.GONE);

                    if (search.size() == 0) {
                        subsList.removeFooterView(loadMoreView);
                    }

                    loadingMore = true;
                    adapter = new FindSubstitutesAdapter(getActivity(), search);
                    subsList.setAdapter(adapter);
                    // The footer only appears once at least five substitutes are listed.
                    if (search.size() >= 5) {
                        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService
                                (Context.LAYOUT_INFLATER_SERVICE);
                        View footerView = inflater.inflate(R.layout.track_footer_view, null, false);
                        subsList.addFooterView(footerView);
                        Button load_moreBTN = (Button) footerView
                                .findViewById(R.id.load_more);

                        load_moreBTN
                                .setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {

                                        Intent intent = new Intent(getActivity(),
                                                FindSubstitutesActivity.class);
                                        intent.putExtra("city", ct_id);
                                        intent.putExtra("p_info", mi);
                                        startActivity(intent);

                                    }
                                });
                    }
                } else {
                    nosubstitutesTV.setVisibility(View.VISIBLE);
                }
            }
        }
    }
    /**
     * Runs the substitutes request off the main thread and fills the list on completion. The
     * request body is built from the fragment's saltString, concString and tableidString fields;
     * the constructor's copies go into the task's own fields.
     */
    class FindSubstituteAsync extends AsyncTask<Void, ArrayList<MedicineInfo>, ArrayList<MedicineInfo>> {
        private ProgressDialog dialog;
        Context mcontext;
        String data;
        String tabletId;
        String salt;
        String concentration;

        public FindSubstituteAsync(Activity activity, String saltString, String concString, String tableidString) {

            mcontext = activity;
            salt = saltString;
            concentration = concString;
            tabletId = tableidString;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(mcontext);
            dialog.setMessage("Please wait...");
            // The dialog cannot be dismissed by the user, so the screen stays blocked until
            // onPostExecute dismisses it.
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected ArrayList<MedicineInfo> doInBackground(Void... params) {

            try {
                jsonObject = new JSONObject();
                // Each key is only added when its value is non-empty, so a blank salt,
                // concentration or id is left out of the body rather than sent as "".
                if(saltString!=null&&saltString.length()>0) {
                    jsonObject.put("salt", saltString);
                }
                if(concString!=null&&concString.length()>0) {
                    jsonObject.put("conc", concString);
                }
                if(tableidString!=null&&tableidString.length()>0) {
                    jsonObject.put("id", tableidString);
                }
                jsonObject.put("page", pageNumber);

                // The JSON object is posted to the server's get-substitutes.php; the reply is
                // expected to be JSON whose data list maps onto MedicineInfo through
                // MedicineResponse.
                data = NetworkManager.SendHttpPost(ServerURL.NewUrl + "get-substitutes.php", jsonObject);
                Gson gson = new Gson();
                MedicineResponse mr = gson.fromJson(data,MedicineResponse.class);
                // Written to the shared field so a later init can reuse the list without fetching
                // again.
                search = mr.getData();
                loadingMore = true;
            } catch (Exception e) {
                Log.d("Background Task", e.toString());
            }

            // A failure while sending or parsing is only logged and leaves search as it was, so a
            // failed first load returns null and the no-substitutes text is shown.
            return search;
        }

        @Override
        protected void onPostExecute(final ArrayList<MedicineInfo> result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            // A null or empty result leaves the list without an adapter and shows the
            // no-substitutes text.
            if (result != null && result.size() > 0) {
                nosubstitutesTV.setVisibility(View.GONE);

                if (result.size() == 0) {
                    subsList.removeFooterView(loadMoreView);
                }

                loadingMore = true;
                adapter = new FindSubstitutesAdapter(getActivity(), result);
                subsList.setAdapter(adapter);
                // The same five-result threshold as in init; this footer also forwards the city
                // and the medicine name as the title. The inflater comes from the task's context,
                // which is there even if the fragment was detached while the task ran.
                if (result.size() >= 5) {
                    LayoutInflater inflater = (LayoutInflater) mcontext.getSystemService
                            (Context.LAYOUT_INFLATER_SERVICE);
                    View footerView = inflater.inflate(R.layout.track_footer_view, null, false);
                    subsList.addFooterView(footerView);
                    Button load_moreBTN = (Button) footerView
                            .findViewById(R.id.load_more);

                    load_moreBTN
                            .setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {

                                    Intent intent = new Intent(getActivity(),
                                            FindSubstitutesActivity.class);
                                    intent.putExtra("city", ct_id);
                                    Log.e("city_id",ct_id);
                                    intent.putExtra("Title", mi.getP_name());
                                    intent.putExtra("p_info", mi);
                                    startActivity(intent);
                                }
                            });
                }
            } else {
                nosubstitutesTV.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Binds each substitute to a row with its name, company, MRP, pack size and a save or high
     * percentage against the fragment's mrp.
     */
    class FindSubstitutesAdapter extends BaseAdapter {
        Context mcontext;
        ArrayList<MedicineInfo> findSubstitutes;

        public FindSubstitutesAdapter(Activity activity, ArrayList<MedicineInfo> result) {
            mcontext = activity;
            findSubstitutes = result;
        }

        @Override
        public int getCount() {
            return findSubstitutes.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the boxed position, not the MedicineInfo; getView reads its items straight
            // from findSubstitutes.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // The row's own item, which shadows the fragment's mi; it is final so the click
            // listener below opens this row's substitute.
            final MedicineInfo mi = findSubstitutes.get(position);
            // A new row is inflated and its child views cached in a ViewHolder on the tag; a
            // recycled row reuses those cached views.
            if (convertView == null) {
                viewHolder = new ViewHolder();

                LayoutInflater inflater = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                convertView = inflater.inflate(R.layout.adapter_findsubstitutions, parent, false);
                viewHolder.findSubstitute_tablet = (TextView) convertView.findViewById(R.id.find_substitute_displayname);
                viewHolder.findSubstitute_company = (TextView) convertView.findViewById(R.id.find_substitute_company);
                viewHolder.findSubstitute_mrp = (TextView) convertView.findViewById(R.id.find_substitute_mrp);
                viewHolder.findSubstitute_cheaper = (TextView) convertView.findViewById(R.id.find_substitute_cheaperhigher);
                viewHolder.findSubstitute_unitpacking = (TextView) convertView.findViewById(R.id.find_substitute_unitpacking);
                viewHolder.substituteRL = (RelativeLayout) convertView.findViewById(R.id.findsubstitute_relative);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // A null name or company shows as empty, so a recycled row keeps nothing of the
            // previous item.
            if (findSubstitutes != null && mi.getP_name() != null) {
                // Line breaks are removed from the name so it stays on one line.
                viewHolder.findSubstitute_tablet.setText("" + mi.getP_name().replace("\n",""));
            } else {
                viewHolder.findSubstitute_tablet.setText("");
            }
            if (findSubstitutes != null && mi.getC_name() != null) {
                viewHolder.findSubstitute_company.setText("" + mi.getC_name());
            } else {
                viewHolder.findSubstitute_company.setText("");
            }

            // The MRP and pack size are joined to text without a null check, so a missing value
            // prints as the word null.
            viewHolder.findSubstitute_mrp.setText("Rs." + findSubstitutes.get(position).getP_mrp());
            viewHolder.findSubstitute_unitpacking.setText("" + mi.getP_package());
            //cheaper / higher calculation
            if (mrp != null && mrp.length() > 0) {
                // If either price fails to parse as a float, the exception is swallowed and the
                // percentage label keeps whatever text it already had.
                try {
                    float SubstituteMRP = Float.parseFloat(findSubstitutes.get(position).getP_mrp());
                    float mrpFrom = Float.parseFloat(mrp);
                    // With mrp 100 and a substitute at 80, (100 − 80) / 100 × 100 = 20, shown as
                    // "Save 20.0%"; a substitute at 125 gives −25, shown as "High 25.0%".
                    float value = ((mrpFrom - SubstituteMRP) / mrpFrom) * 100;
                    // The cast truncates toward zero, so 12.7 becomes 12, and the label always
                    // shows ".0" whatever the fraction was.
                    int save = (int) value;
                    // Zero counts as a saving, so an equal price shows "Save 0.0%" in green. The
                    // sign of the untruncated value decides, so a substitute dearer by under 1% is
                    // "High".
                    if (value >= 0) {
                        viewHolder.findSubstitute_cheaper.setText("Save " + save + ".0" + "%");
                        viewHolder.findSubstitute_cheaper.setTextColor(Color.parseColor("#81c639"));
                    } else {
                        // The value is made positive so the text after "High" shows the size of
                        // the difference.
                        save = save * -1;
                        viewHolder.findSubstitute_cheaper.setText("High " + save + ".0" + "%");
                        viewHolder.findSubstitute_cheaper.setTextColor(Color.parseColor("#ff0000"));
                    }
                } catch (Exception e) {

                }
            }
            // A new listener is set on every bind so a recycled row opens the item it now shows,
            // not the one it was inflated for.
            viewHolder.substituteRL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent substituteIntent = new Intent(getActivity(), MedicineDetailActivity.class);
                    // Uses the same "dist_list" key that init reads, so a detail screen that reads
                    // that key gets the chosen substitute.
                    substituteIntent.putExtra("dist_list", mi);
                    substituteIntent.putExtra("city", ct_id);
                    Log.e("city_id",ct_id);
                    substituteIntent.putExtra("Title", mi.getP_name());
                    startActivity(substituteIntent);
                }
            });

            return convertView;
        }

        /**
         * Caches a row's child views so rebinding a recycled row skips the findViewById lookups.
         */
        private class ViewHolder {
            private TextView findSubstitute_tablet, findSubstitute_company, findSubstitute_mrp, findSubstitute_cheaper, findSubstitute_unitpacking;
            private RelativeLayout substituteRL;
        }
    }
}
