/*
 * Tests the distributor detail screen, which reads a MedicineInfo from its dist_info extra. The
 * screen shows the distributor's fields, hides rows that have no value, and hides the price rows
 * when opened with iscompany. It asks before calling and places the call with +91 before the
 * stored mobile number, and it adds favourites. When opened with favlist it removes the favourite
 * and closes. When a call placed from it ends, it brings the app back, but only while the screen
 * is alive.
 */
package com.zenrizo;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.telvavik.businessobject.MedicineInfo;
import com.telvavik.network.NetworkManager;
import com.telvavik.network.ServerURL;
import com.vts.pismobileversion.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTelephonyManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DistributorDetailListTest extends AppHarness {

    /**
     * Builds a distributor with a fixed id of 201, a name, an address and phone numbers. Only the
     * company, MRP and package vary, so a test can make any of them null or empty.
     */
    static MedicineInfo distributor(String companyName, String mrp, String pack) {
        MedicineInfo mi = new MedicineInfo();
        mi.setD_id("201");
        mi.setD_name("Shree Medical Agencies");
        mi.setD_address("12 Station Road, Pune");
        mi.setD_contact_mobile("9876543210");
        mi.setD_contact_landline("2024456789");
        mi.setC_name(companyName);
        mi.setP_mrp(mrp);
        mi.setP_package(pack);
        return mi;
    }

    /**
     * Stores user id 7, the user that favourites are kept for, then launches the screen. A
     * non-null flag, such as iscompany or favlist, is added as a true boolean extra.
     */
    private DistributorDetailList open(MedicineInfo mi, String flag) {
        prefs().edit().putString("u_id", "7").commit();
        Intent intent = intent(DistributorDetailList.class).putExtra("dist_info", mi);
        return launch(DistributorDetailList.class, flag == null ? intent : intent.putExtra(flag, true));
    }

    private static int shown(DistributorDetailList activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    /**
     * Grants the runtime permissions together, so the tests that place calls run with them held.
     */
    private void grantAll() {
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS,
                Manifest.permission.GET_ACCOUNTS, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Test
    public void showsFieldsCallsNumberAndAddsFavourite() {
        grantAll();
        DistributorDetailList activity = open(distributor("Medicure Labs", "50", "Strip of 10 tablets"), null);
        assertEquals("Shree Medical Agencies", ((TextView) activity.findViewById(R.id.adn_name_edt)).getText().toString());
        assertEquals("50", ((TextView) activity.findViewById(R.id.adn_mrp_edt)).getText().toString());
        assertEquals(View.VISIBLE, shown(activity, R.id.adn_pkging_edt));

        activity.findViewById(R.id.adn_phno_edt).performClick();
        AlertDialog call = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to call?", shadowOf(call).getMessage().toString());
        // Confirming the dialog places the call; the clock advance lets the main looper run before
        // the started intent is read.
        call.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        advance(10);
        Intent dial = started(activity);
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:+919876543210", dial.getData().toString());

        activity.findViewById(R.id.adn_fav_dist_btn).performClick();
        waitFor(() -> "Shree Medical Agencies added to favourites".equals(toast()));
        // Adding a favourite leaves the screen open, unlike removing one.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void onlyACallPlacedHereBringsTheAppBackWhileTheScreenLives() {
        grantAll();
        ActivityController<DistributorDetailList> screen = Robolectric.buildActivity(DistributorDetailList.class,
                intent(DistributorDetailList.class).putExtra("dist_info", distributor("Medicure Labs", "50", "Strip of 10 tablets"))).setup();
        DistributorDetailList activity = screen.get();
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        // Call-state changes not caused by a call placed here, such as a ring, an answer and a
        // hang-up, must not bring the app back.
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "9000000001");
        phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertNull(started(activity));

        // Two calls are placed from the screen. When the first ends (OFFHOOK then IDLE), the
        // screen must be started again with FLAG_ACTIVITY_CLEAR_TOP. Before the second ends the
        // screen is destroyed, so its end must start nothing.
        for (int call = 0; call < 2; call++) {
            activity.findViewById(R.id.adn_phno_edt).performClick();
            ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            advance(10);
            assertEquals(Intent.ACTION_CALL, started(activity).getAction());
            if (call == 1) {
                screen.pause().stop().destroy();
            }
            phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
            phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
            Intent back = started(activity);
            assertEquals(call == 0, back != null && (back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        }
    }

    @Test
    public void hidesEmptyRowsAndPriceRowsFromCompany() {
        // With iscompany, the MRP and package rows are hidden (value, label and divider alike)
        // even though both have values, while the company row stays.
        DistributorDetailList fromCompany = open(distributor("Medicure Labs", "50", "Strip of 10 tablets"), "iscompany");
        for (int id : new int[]{R.id.adn_mrp_edt, R.id.adn_mrp_tv, R.id.adn_mrp_view, R.id.adn_pkging_edt, R.id.adn_packng_tv, R.id.adn_pkgng_view}) {
            assertEquals(View.GONE, shown(fromCompany, id));
        }
        assertEquals(View.VISIBLE, shown(fromCompany, R.id.adn_cname_edt));

        // A null company and an empty package hide their rows with no flag set, while a set MRP
        // still shows.
        DistributorDetailList empty = open(distributor(null, "50", ""), null);
        for (int id : new int[]{R.id.adn_cname_edt, R.id.adn_cname_tv, R.id.adr_cname_view, R.id.adn_pkging_edt, R.id.adn_packng_tv, R.id.adn_pkgng_view}) {
            assertEquals(View.GONE, shown(empty, id));
        }
        assertEquals(View.VISIBLE, shown(empty, R.id.adn_mrp_edt));
    }

    @Test
    public void fromFavouritesRemovesAndCloses() throws Exception {
        // Marks distributor 201 as a favourite of user 7 on the server first, so the removal has
        // something to remove.
        NetworkManager.SendHttpPost(ServerURL.NewUrl + "insert_user_fav.php", new JSONObject().put("user_id", "7").put("distr_id", "201"));
        DistributorDetailList activity = open(distributor("Medicure Labs", null, null), "favlist");
        // Opened from favourites, the add button is hidden; removing must toast the name and
        // finish the screen.
        assertEquals(View.GONE, shown(activity, R.id.adn_fav_dist_btn));
        activity.findViewById(R.id.ar_remove_btn).performClick();
        waitFor(activity::isFinishing);
        assertEquals("Shree Medical Agencies removed from favourites", toast());
    }
}
