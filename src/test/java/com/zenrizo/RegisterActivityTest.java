/*
 * Tests of the registration form. form() launches RegisterActivity and fills the pharmacy name,
 * email, phone and address. The city comes from a dialog list opened by the city row. Registering
 * stores the user id, city id and a login flag that makes later launches skip the form.
 */
package com.zenrizo;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.vts.pismobileversion.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class RegisterActivityTest extends AppHarness {

    private RegisterActivity form(String email, String phone) {
        RegisterActivity activity = launch(RegisterActivity.class, intent(RegisterActivity.class));
        ((EditText) activity.findViewById(R.id.ar_name_of_pharmcy_edt)).setText("Care Chemists");
        ((EditText) activity.findViewById(R.id.ar_email_edt)).setText(email);
        ((EditText) activity.findViewById(R.id.ar_mobile_no_edt)).setText(phone);
        ((EditText) activity.findViewById(R.id.ar_address_edt)).setText("1 Main Road");
        return activity;
    }

    @Test
    public void registersWithPickedCityAndOpensDrawerScreen() {
        RegisterActivity activity = form("care@chemists.example", "9000000001");
        activity.findViewById(R.id.spinner_relay).performClick();
        // The wait covers both the dialog and the list inside it, not the dialog alone.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dia_listview) != null);
        ListView cities = ShadowDialog.getLatestDialog().findViewById(R.id.dia_listview);
        String[] names = new String[cities.getCount()];
        for (int i = 0; i < names.length; i++) {
            names[i] = ((TextView) row(cities, i).findViewById(R.id.customSpinnerItemTextView)).getText().toString();
        }
        // The cities must keep the order and casing they are given, lowercase delhi included.
        assertEquals("Ahmedabad,Bengaluru,delhi,Mumbai,Pune", String.join(",", names));
        cities.performItemClick(row(cities, 4), 4, 4);
        assertEquals("Pune", ((TextView) activity.findViewById(R.id.fp_spinner)).getText().toString());

        activity.findViewById(R.id.ar_register_btn).performClick();
        waitFor(activity::isFinishing);
        assertEquals(NavigationActivityMaterial.class.getName(), started(activity).getComponent().getClassName());
        // Registration must store user id 1 and city id 1, and login_check second_login is what
        // lets a later launch skip the form.
        assertEquals("1", prefs().getString("u_id", null));
        assertEquals("1", prefs().getString("SELECTED_CITY_ID", null));
        assertEquals("second_login", prefs().getString("login_check", null));
    }

    @Test
    public void flagsEmailThenPhoneBeforeSending() {
        RegisterActivity activity = form("", "");
        EditText email = activity.findViewById(R.id.ar_email_edt), phone = activity.findViewById(R.id.ar_mobile_no_edt);
        // Each press stops at the first invalid field: first the empty email, then care@chemists,
        // which fails the email check. The phone is checked only once the email passes.
        activity.findViewById(R.id.ar_register_btn).performClick();
        assertEquals("Please enter email", email.getError().toString());
        email.setText("care@chemists");
        activity.findViewById(R.id.ar_register_btn).performClick();
        assertEquals("Please enter valid email", email.getError().toString());
        email.setText("care@chemists.example");
        activity.findViewById(R.id.ar_register_btn).performClick();
        assertNull(email.getError());
        assertEquals("Please enter phone number", phone.getError().toString());
        // No validation failure may start an activity.
        assertNull(started(activity));
    }

    @Test
    public void registeringWithoutCityToastsSelectValidCity() {
        RegisterActivity activity = form("care@chemists.example", "9000000001");
        activity.findViewById(R.id.ar_register_btn).performClick();
        // Without a chosen city, registering only toasts, and no login flag is saved.
        waitFor(() -> "Select Valid City".equals(toast()));
        assertFalse(activity.isFinishing());
        assertNull(prefs().getString("login_check", null));
    }

    @Test
    public void cityRowWithoutNetworkShowsDialogInsteadOfRequest() {
        networkOff();
        RegisterActivity activity = form("care@chemists.example", "9000000001");
        activity.findViewById(R.id.spinner_relay).performClick();
        // The no-network alert appears at once on the click, with no progress dialog, and the row
        // stays enabled so it can be tapped again.
        Dialog shown = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shown.isShowing());
        assertFalse(progressShowing());
        assertTrue(activity.findViewById(R.id.spinner_relay).isEnabled());
        advance(500);
        // Even 500 ms later the latest dialog is not the city list.
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.dia_listview));
    }

    @Test
    public void cityRowIsFreedWhenItsDialogIsClosedAndFailuresAreToasted() {
        RegisterActivity activity = form("care@chemists.example", "9000000001");
        View row = activity.findViewById(R.id.spinner_relay);
        row.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dia_listview) != null);
        // Closing the city dialog must enable the row again.
        ShadowDialog.getLatestDialog().cancel();
        advance(10);
        assertTrue(row.isEnabled());

        // With the server failing, the city row and the register button must each toast the
        // failure; the row is released and the form stays open.
        serverDown();
        row.performClick();
        waitFor(() -> "The request failed. Please try again.".equals(toast()));
        assertFalse(progressShowing());
        assertTrue(row.isEnabled());
        // Clearing toasts makes the next wait see a new failure toast from the register button
        // rather than the city row's earlier one.
        ShadowToast.reset();
        activity.findViewById(R.id.ar_register_btn).performClick();
        waitFor(() -> "The request failed. Please try again.".equals(toast()));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void returningUserGoesStraightToDrawerScreen() {
        // A stored login_check of second_login makes the form finish during launch and go straight
        // to the drawer screen.
        prefs().edit().putString("login_check", "second_login").commit();
        RegisterActivity activity = launch(RegisterActivity.class, intent(RegisterActivity.class));
        assertTrue(activity.isFinishing());
        assertEquals(NavigationActivityMaterial.class.getName(), started(activity).getComponent().getClassName());
    }
}
