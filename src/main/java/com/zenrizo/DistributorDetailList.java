/*
 * Shows the details of one distributor passed in the intent, and lets the user call its mobile or
 * landline after a confirmation dialog. It can also add the distributor to favourites or remove
 * it, by posting one shared JSON body to an insert or a remove endpoint. init reads the extras,
 * builds that body, binds and hides views, and registers a call-state listener. The call dialogs
 * set callPlaced, and PhoneCallListener reads it to bring the app back once that call ends. Server
 * replies show their "msg" text. In favourites mode a reply also closes the screen. onDestroy
 * unregisters the call listener.
 */
package com.zenrizo;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.telvavik.businessobject.MedicineInfo;
import com.telvavik.businessobject.MedicineResponse;
import com.telvavik.network.ServerURL;
import com.vts.pismobileversion.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DistributorDetailList extends Activity implements View.OnClickListener, Response.Listener<JSONObject>, Response.ErrorListener {

    TextView distNameTV, distAddressTV, phoneNumberTV, companyNameTV, mrpTV, packingTV;
    EditText distNameEDT, distAddressEDT, mrpEDT, companyNameEDT, packingEDT, phoneEDT;
    ImageView backIMG;
    /**
     * Request code sent with the permission request and matched in onRequestPermissionsResult.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;

    Button favBTN, removeFavBtn;

    MedicineInfo distinfo;
    /**
     * Preference file name; the user id is read from key "u_id" in it.
     */
    String PREF = "Telvavik";

    /**
     * Built once in init and reused unchanged as the body for both adding and removing a
     * favourite.
     */
    private JSONObject jsonObject;

    String phonestr, companyStr, mrpStr, packagingStr;

    private MedicineResponse mr;
    private SharedPreferences sp;

    /**
     * True when opened from the favourites list; it swaps the add button for remove and makes a
     * reply close the screen.
     */
    boolean isfavlist = false;
    EditText landlineEDT;
    String landlinestr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A JSONException from building the request body in init is only logged, leaving any views
        // after that point unbound.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_distributor_details);

            init();

        } catch (JSONException e) {
            Log.e("error", e.getMessage(), e);
        }

    }

    Boolean callClick = false;

    /**
     * Registered in init for call-state changes and unregistered in onDestroy.
     */
    PhoneCallListener phoneListener;
    /**
     * Set when CALL starts a call from this screen; only such a call brings the app back.
     */
    boolean callPlaced = false;

    /**
     * Passing LISTEN_NONE stops call-state callbacks, so a call ending after this screen is gone
     * cannot relaunch the app from it.
     */
    @Override
    protected void onDestroy() {
        ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneListener, PhoneStateListener.LISTEN_NONE);
        super.onDestroy();
    }

    /**
     * The permission request is asynchronous, so init continues at once whether or not the
     * permissions are granted. Its return value is not used.
     */
    private void init() throws JSONException {

        checkAndRequestPermissions();

        Intent intent = getIntent();
        boolean iscompany = false;
        jsonObject = new JSONObject();

        sp = getSharedPreferences(PREF, MODE_PRIVATE);

        if (intent != null) {
            distinfo = (MedicineInfo) intent.getSerializableExtra("dist_info");
            iscompany = intent.getBooleanExtra("iscompany", false);
            // Both flags default to false when the extra is absent.
            isfavlist = intent.getBooleanExtra("favlist", false);
        }

        // "000" is sent as the user id when no user id is stored.
        jsonObject.put("user_id", sp.getString("u_id", "000"));
        // distr_id is added only for a non-empty id; otherwise the body carries just user_id.
        if (distinfo.getD_id() != null && distinfo.getD_id().length() > 0) {
            jsonObject.put("distr_id", distinfo.getD_id());
        }

        backIMG = (ImageView) findViewById(R.id.ic_back);
        favBTN = (Button) findViewById(R.id.adn_fav_dist_btn);
        removeFavBtn = (Button) findViewById(R.id.ar_remove_btn);
        if (isfavlist) {
            favBTN.setVisibility(View.GONE);
            removeFavBtn.setVisibility(View.VISIBLE);
        }
        // The phone fields also get click handlers below; tapping one opens a call confirmation.
        phoneEDT = (EditText) findViewById(R.id.adn_phno_edt);
        phoneEDT.setText(distinfo.getD_contact_mobile());

        landlineEDT = (EditText) findViewById(R.id.adn_landline_edt);
        landlineEDT.setText(distinfo.getD_contact_landline());

        distNameEDT = (EditText) findViewById(R.id.adn_name_edt);
        distNameEDT.setText(distinfo.getD_name());

        distAddressEDT = (EditText) findViewById(R.id.adn_add_edt);
        distAddressEDT.setText(distinfo.getD_address());

        companyNameEDT = (EditText) findViewById(R.id.adn_cname_edt);
        companyNameEDT.setText(distinfo.getC_name());
        // The raw values are kept so that empty rows can be hidden further down.
        companyStr = distinfo.getC_name();

        mrpEDT = (EditText) findViewById(R.id.adn_mrp_edt);
        mrpEDT.setText(distinfo.getP_mrp());
        mrpStr = distinfo.getP_mrp();

        packingEDT = (EditText) findViewById(R.id.adn_pkging_edt);
        packingEDT.setText(distinfo.getP_package());
        packagingStr = distinfo.getP_package();

        distNameTV = (TextView) findViewById(R.id.adn_name_tv);
        distAddressTV = (TextView) findViewById(R.id.adn_addr_tv);
        companyNameTV = (TextView) findViewById(R.id.adn_cname_tv);
        mrpTV = (TextView) findViewById(R.id.adn_mrp_tv);
        phoneNumberTV = (TextView) findViewById(R.id.adn_phno_tv);
        packingTV = (TextView) findViewById(R.id.adn_packng_tv);

        // Watches call state so the app can be relaunched after a call placed from this screen
        // ends; onDestroy stops the watch.
        phoneListener = new PhoneCallListener();
        TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);

        backIMG.setOnClickListener(this);

        removeFavBtn.setOnClickListener(this);
        favBTN.setOnClickListener(this);

        phoneEDT.setOnClickListener(this);
        landlineEDT.setOnClickListener(this);

        // DistributorInfo opens this screen with iscompany true, so the MRP and packing rows are
        // hidden whatever their values.
        if (iscompany) {
            mrpEDT.setVisibility(View.GONE);
            packingEDT.setVisibility(View.GONE);
            mrpTV.setVisibility(View.GONE);
            packingTV.setVisibility(View.GONE);
            findViewById(R.id.adn_mrp_view).setVisibility(View.GONE);
            findViewById(R.id.adn_pkgng_view).setVisibility(View.GONE);
        }

//        mrp
        if (mrpStr == null || mrpStr.isEmpty() || mrpStr.equalsIgnoreCase("")) {
            mrpEDT.setVisibility(View.GONE);
            mrpTV.setVisibility(View.GONE);
            findViewById(R.id.adn_mrp_view).setVisibility(View.GONE);
        }

//        packing
        if (packagingStr == null || packagingStr.isEmpty() || packagingStr.equalsIgnoreCase("")) {
            packingTV.setVisibility(View.GONE);
            findViewById(R.id.adn_pkgng_view).setVisibility(View.GONE);
            packingEDT.setVisibility(View.GONE);

        }

//        company name
        if (companyStr == null || companyStr.isEmpty() || companyStr.equalsIgnoreCase("")) {
            companyNameTV.setVisibility(View.GONE);
            findViewById(R.id.adr_cname_view).setVisibility(View.GONE);
            companyNameEDT.setVisibility(View.GONE);

        }

    }


    /**
     * Posts the shared body to insert_user_fav.php. Volley sends POST because the body is
     * non-null. This activity receives both the reply (onResponse) and the failure
     * (onErrorResponse).
     */
    public void makeJsonObjReq() {

        String url = ServerURL.NewUrl + "insert_user_fav.php";
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(url,
                jsonObject, DistributorDetailList.this,
                DistributorDetailList.this) {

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

    @Override
    public void onClick(View v) {
        // Both numbers are read from the fields on every click, before the switch decides what the
        // click was.
        phonestr = phoneEDT.getText().toString();
        landlinestr = landlineEDT.getText().toString();
        Log.e("Phonenumber", phonestr);
        switch (v.getId()) {

            case R.id.ic_back:

                finish();

                break;

            // Tapping the mobile field asks for confirmation before calling.
            case R.id.adn_phno_edt:

                displayConfirmDialog();

                break;

            case R.id.adn_landline_edt:

                displayLandlineConfirmDialog();

                break;

            case R.id.adn_fav_dist_btn:

                makeJsonObjReq();

                break;

            case R.id.ar_remove_btn:

                removeFavourite();

                break;


            default:

                break;

        }

    }

    /**
     * Same body and callbacks as adding, but posted to remove_user_fav.php. In favourites mode a
     * reply closes the screen through onResponse.
     */
    private void removeFavourite() {

        String url = ServerURL.NewUrl + "remove_user_fav.php";
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(url,
                jsonObject, DistributorDetailList.this,
                DistributorDetailList.this) {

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
     * Checks six permissions and collects the missing ones in this order: location, accounts,
     * storage, read SMS, receive SMS, call. For example, if only CALL_PHONE and RECEIVE_SMS are
     * missing, the list is [RECEIVE_SMS, CALL_PHONE]. The method returns true only when none are
     * missing.
     */
    private boolean checkAndRequestPermissions() {


        int permissionSendMessage = ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.READ_SMS);

        int contactpermission = ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.GET_ACCOUNTS);
        int writepermission = ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        int callpermission = ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.CALL_PHONE);

        int receivepermission = ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.RECEIVE_SMS);

        int locationpermission = ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.ACCESS_FINE_LOCATION);

        List<String> listPermissionsNeeded = new ArrayList<>();

        if (locationpermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        if (contactpermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.GET_ACCOUNTS);
        }

        if (writepermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (permissionSendMessage != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_SMS);
        }

        if (receivepermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.RECEIVE_SMS);
        }

        if (callpermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CALL_PHONE);
        }


        if (!listPermissionsNeeded.isEmpty()) {
            // A runtime request is made only on API 23 and above. Below that the method still
            // returns false for missing permissions but asks for nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            }
            return false;
        }
        return true;
    }

    /**
     * Walks the permissions and grantResults arrays by the same index and logs each grant. A
     * CALL_PHONE grant also sets callClick. A READ_SMS result matches no branch and is ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_ID_MULTIPLE_PERMISSIONS) {
            // Empty result arrays mean the request was interrupted, so nothing is read.
            if (grantResults.length > 0) {
                for (int i = 0; i < permissions.length; i++) {
                    if (permissions[i].equals(Manifest.permission.GET_ACCOUNTS)) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            Log.e("msg", "accounts granted");
                        }
                    } else if (permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            Log.e("msg", "storage granted");
                        }
                    } else if (permissions[i].equals(Manifest.permission.CALL_PHONE)) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            Log.e("msg", "call granted");
                            callClick = true;
                        }

                    } else if (permissions[i].equals(Manifest.permission.RECEIVE_SMS)) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            Log.e("msg", "sms granted");
                        }
                    } else if (permissions[i].equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            Log.e("msg", "location granted");
                        }
                    }

                }
            }
        }
    }

    /**
     * On CALL the field is read again, since it may have been edited, and "+91" is put in front.
     * For example, "9876543210" becomes "tel:+919876543210". Without CALL_PHONE granted, the CALL
     * button does nothing.
     */
    private void displayConfirmDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("Call " + distinfo.getD_name())
                .setMessage("Do you want to call?")
                .setPositiveButton("CALL", new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int position) {

                        phonestr = phoneEDT.getText().toString();
                        Log.e("Phonenumber", phonestr);
                        Intent callIntent = new Intent(Intent.ACTION_CALL);
                        callIntent.setData(Uri.parse("tel:+91" + phonestr));
                        if (ActivityCompat.checkSelfPermission(DistributorDetailList.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                            // Set before the call starts so the listener sees it when the line
                            // goes off-hook.
                            callPlaced = true;
                            startActivity(callIntent);
                        }
                    }
                })
                .setNegativeButton("DON'T CALL", new android.content.DialogInterface.OnClickListener() {


                    @Override
                    public void onClick(DialogInterface dialogInterface, int position) {
                        dialogInterface.dismiss();
                    }
                }).create();
        dialog.show();
    }

    /**
     * Same flow as the mobile dialog, but dials the landline field.
     */
    private void displayLandlineConfirmDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("Call " + distinfo.getD_name())
                .setMessage("Do you want to call?")
                .setPositiveButton("CALL", new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int position) {

                        landlinestr = landlineEDT.getText().toString();
                        Log.e("Phonenumber", phonestr);
                        Intent callIntent = new Intent(Intent.ACTION_CALL);
                        callIntent.setData(Uri.parse("tel:+91" + landlinestr));
                        if (ActivityCompat.checkSelfPermission(DistributorDetailList.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                            callPlaced = true;
                            startActivity(callIntent);
                        }
                    }
                })
                .setNegativeButton("DON'T CALL", new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int position) {
                        dialogInterface.dismiss();
                    }
                }).create();
        dialog.show();
    }

    /**
     * Handles failures of both the add and the remove request.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        Toast.makeText(this, R.string.request_failed, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the server's "msg" text. In favourites mode any reply that has "msg" closes the
     * screen. A reply without "msg" throws, which is caught here, so nothing is shown and the
     * screen stays open.
     */
    @Override
    public void onResponse(JSONObject response) {
        try {

            Toast.makeText(DistributorDetailList.this, response.getString("msg"), Toast.LENGTH_LONG).show();
            if (isfavlist) {
                finish();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Tracks a call placed from this screen from off-hook back to idle and then brings the app to
     * the front.
     */
    public class PhoneCallListener extends PhoneStateListener {

        String LOG_TAG = "LOGGING 123";
        /**
         * Copied from callPlaced when the line goes off-hook.
         */
        private boolean isPhoneCalling = false;

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {

            // Ringing is only logged; it never starts the relaunch sequence.
            if (TelephonyManager.CALL_STATE_RINGING == state) {
                Log.i(LOG_TAG, "RINGING, number: " + incomingNumber);
            }

            if (TelephonyManager.CALL_STATE_OFFHOOK == state) {
                Log.i(LOG_TAG, "OFFHOOK");
                // Marks that a call placed from this screen really started, so an idle state after
                // no call, or after a call answered here, does not relaunch the app.
                isPhoneCalling = callPlaced;
            }

            // Expected sequence: CALL sets callPlaced, off-hook copies it into isPhoneCalling,
            // then idle relaunches the app and clears both flags.
            if (TelephonyManager.CALL_STATE_IDLE == state) {
                Log.i(LOG_TAG, "IDLE");

                if (isPhoneCalling) {

                    Log.i(LOG_TAG, "restart app");

                    // Uses the app's own launch intent; FLAG_ACTIVITY_CLEAR_TOP clears activities
                    // above an existing instance of the launch activity.
                    Intent intent = getBaseContext().getPackageManager()
                            .getLaunchIntentForPackage(getBaseContext().getPackageName());

                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);

                    // Both flags are reset so later idle states do not relaunch the app again.
                    isPhoneCalling = false;
                    callPlaced = false;
                }

            }
        }
    }

}
