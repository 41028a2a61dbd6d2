/*
 * Drives the add-product form reached by tapping drawer position 3. The form must flag empty
 * fields one at a time in a fixed order and send the product once all are filled. It must toast
 * the reply even after the user has moved to another screen, toast failures, and offer every
 * company in its company field.
 */
package com.telvavik.fragment;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.vts.pismobileversion.R;
import com.zenrizo.AppHarness;
import com.zenrizo.CustomSpinner;
import com.zenrizo.NavigationActivityMaterial;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class AddProductFragementTest extends AppHarness {

    /**
     * FIELDS and VALUES are parallel: VALUES[i] is typed into FIELDS[i]. The order of FIELDS is
     * the order in which the form must flag empty fields.
     */
    private static final int[] FIELDS = {R.id.fap_name_edt, R.id.frag_cmpny_atedt, R.id.fap_packege_edt, R.id.fap_mrp_edt, R.id.cmp_edt_vw};
    private static final String[] VALUES = {"Paracure 650", "Medicure Labs", "Strip of 15", "35", "Paracetamol 650mg"};

    @Test
    public void flagsFirstEmptyFieldInOrderThenSendsProduct() {
        NavigationActivityMaterial activity = drawerRow(3);
        // Each pass clicks submit with fields 0 to i-1 filled, expects field i flagged and every
        // later field unflagged, then fills field i. For example, on the third pass only the name
        // and company are filled, so the package field carries the error.
        for (int i = 0; i < FIELDS.length; i++) {
            activity.findViewById(R.id.fap_add_product_btn).performClick();
            EditText flagged = activity.findViewById(FIELDS[i]);
            assertEquals("This field should not empty", flagged.getError().toString());
            for (int later = i + 1; later < FIELDS.length; later++) {
                assertNull(((EditText) activity.findViewById(FIELDS[later])).getError());
            }
            flagged.setText(VALUES[i]);
        }
        activity.findViewById(R.id.fap_add_product_btn).performClick();
        waitFor(() -> "Product Paracure 650 sent for review".equals(toast()));
        // The first product the server received; the name is checked through the toast, and the
        // other fields are checked here.
        JsonObject sent = server.userProducts.get(0);
        assertEquals("Medicure Labs", sent.get("c_name").getAsString());
        assertEquals("Strip of 15", sent.get("user_package").getAsString());
        assertEquals("35", sent.get("user_mrp").getAsString());
        assertEquals("Paracetamol 650mg", sent.get("user_composition").getAsString());
    }

    @Test
    public void replyAfterLeavingAndFailureAreToasted() {
        NavigationActivityMaterial activity = drawerRow(3);
        fill(activity);
        activity.findViewById(R.id.fap_add_product_btn).performClick();
        // Tapping drawer position 1 leaves the form before the reply arrives, so the toast shows
        // the reply is still handled after the screen is replaced.
        tap((RecyclerView) activity.findViewById(R.id.RecyclerView), 1);
        activity.getSupportFragmentManager().executePendingTransactions();
        waitFor(() -> "Product Paracure 650 sent for review".equals(toast()));

        // With the server down, opening the screen makes a request of its own that is expected to
        // fail. The toast is reset afterwards so the final wait only passes on the send's own
        // failure.
        serverDown();
        activity = drawerRow(3);
        waitFor(() -> "The request failed. Please try again.".equals(toast()));
        ShadowToast.reset();
        fill(activity);
        activity.findViewById(R.id.fap_add_product_btn).performClick();
        waitFor(() -> "The request failed. Please try again.".equals(toast()));
    }

    private static void fill(NavigationActivityMaterial activity) {
        for (int i = 0; i < FIELDS.length; i++) {
            ((EditText) activity.findViewById(FIELDS[i])).setText(VALUES[i]);
        }
    }

    @Test
    public void tapOnCompanyFieldShowsEveryCompany() {
        NavigationActivityMaterial activity = drawerRow(3);
        CustomSpinner company = activity.findViewById(R.id.frag_cmpny_atedt);
        // The company list arrives asynchronously, so the test waits for the adapter before
        // counting the four companies the server returns.
        waitFor(() -> company.getAdapter() != null);
        assertEquals(4, company.getAdapter().getCount());
        assertEquals("Medicure Labs", company.getAdapter().getItem(0));
        company.performClick();
        assertTrue(company.isPopupShowing());
    }
}
