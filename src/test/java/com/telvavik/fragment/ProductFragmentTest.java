/*
 * Tests the two Home tabs, each a ProductFragment told apart by its actionurl. After typing, the
 * tests let clock time pass before expecting results. Searches must page by the ids already shown,
 * drop replies for an old keyword, show a no-data text on empty results, and clear on demand. A
 * tapped result must open the detail or distributor screen only when a city is chosen. The city
 * must be changeable and saved, and with no network a dialog must appear instead of a search.
 */
package com.telvavik.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telvavik.businessobject.MedicineInfo;
import com.vts.pismobileversion.R;
import com.zenrizo.AppHarness;
import com.zenrizo.DistributorInfo;
import com.zenrizo.MedicineDetailActivity;
import com.zenrizo.NavigationActivityMaterial;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ProductFragmentTest extends AppHarness {

    private NavigationActivityMaterial activity;

    /**
     * Optionally stores Pune with id 1 as the chosen city, launches the drawer activity, and
     * returns the view of the Home tab whose actionurl matches; it fails if no tab matches.
     */
    private View tab(String actionurl, boolean withCity) {
        if (withCity) {
            prefs().edit().putString("SELECTED_CITY", "Pune").putString("SELECTED_CITY_ID", "1").commit();
        }
        activity = launch(NavigationActivityMaterial.class, intent(NavigationActivityMaterial.class));
        advance(100);
        Fragment home = activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        for (Fragment tab : home.getChildFragmentManager().getFragments()) {
            if (actionurl.equals(((ProductFragment) tab).actionurl)) {
                return tab.getView();
            }
        }
        throw new AssertionError("no tab for " + actionurl);
    }

    /**
     * Types the text, lets a second pass on the looper clock so a pending search can fire, then
     * waits until the list has the expected rows and the progress bar is gone.
     */
    private static ListView search(View tab, String text, int rows) {
        ((TextView) tab.findViewById(R.id.frag_search)).setText(text);
        advance(1000);
        ListView list = tab.findViewById(R.id.frag_listdetails);
        waitFor(() -> list.getAdapter().getCount() == rows && tab.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        return list;
    }

    private static MedicineInfo item(ListView list, int position) {
        return (MedicineInfo) list.getAdapter().getItem(position);
    }

    @Test
    public void productSearchPagesByShownIdsAndOpensDetail() {
        View tab = tab("search.php", true);
        ListView list = search(tab, "para", 10);
        // Selecting the last of the first ten rows brings the list to its end and makes the tab
        // load more; 13 rows means a second page of three.
        list.setSelection(9);
        advance(100);
        waitFor(() -> list.getAdapter().getCount() == 13);
        // Thirteen distinct p_ids show that the second page repeated none of the ten already
        // shown.
        Set<String> ids = new HashSet<>();
        for (int i = 0; i < 13; i++) {
            ids.add(item(list, i).getP_id());
        }
        assertEquals(13, ids.size());

        // Tapping a product passes the chosen city id, the product name as Title, and the row's
        // MedicineInfo as dist_list to MedicineDetailActivity.
        row(list, 0).performClick();
        Intent detail = started(activity);
        assertEquals(MedicineDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("city"));
        assertEquals(item(list, 0).getP_name(), detail.getStringExtra("Title"));
        assertEquals(item(list, 0).getP_id(), ((MedicineInfo) detail.getSerializableExtra("dist_list")).getP_id());
    }

    @Test
    public void oneLetterSendsNothingNoMatchShowsNoDataAndClearResets() throws Exception {
        View tab = tab("search.php", true);
        // A one-letter query: the sleep and the extra clock time give any late reply a chance to
        // arrive, yet the list stays empty and the no-data text stays hidden, so nothing was
        // searched.
        ListView list = search(tab, "p", 0);
        Thread.sleep(300);
        advance(100);
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.GONE, tab.findViewById(R.id.frag_no_data_found_tv).getVisibility());

        // zzz matches nothing, so this time the no-data text must appear.
        search(tab, "zzz", 0);
        waitFor(() -> tab.findViewById(R.id.frag_no_data_found_tv).getVisibility() == View.VISIBLE);

        search(tab, "cold", 2);
        View clear = tab.findViewById(R.id.clear_search_imv);
        assertEquals(View.VISIBLE, clear.getVisibility());
        // Clearing empties the field and hides both the list and the clear button itself.
        clear.performClick();
        assertEquals("", ((TextView) tab.findViewById(R.id.frag_search)).getText().toString());
        assertEquals(View.GONE, tab.findViewById(R.id.frag_listdetails).getVisibility());
        assertEquals(View.GONE, clear.getVisibility());
    }

    @Test
    public void replyForAnEarlierKeywordIsDropped() {
        View tab = tab("search.php", true);
        TextView field = tab.findViewById(R.id.frag_search);
        // Waiting after "pa" lets that search go out. Changing the text to "paracold" before the
        // reply means the "pa" reply must be discarded, so the list stays empty until the
        // "paracold" search brings its two rows.
        field.setText("pa");
        advance(1000);
        field.setText("paracold");
        waitFor(() -> tab.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        ListView list = tab.findViewById(R.id.frag_listdetails);
        assertEquals(0, list.getAdapter().getCount());
        advance(1000);
        waitFor(() -> list.getAdapter().getCount() == 2);
    }

    @Test
    public void tappingAResultWithNoCityToasts() {
        // No city is saved, so a tap on a product row or on a company row only toasts, and no
        // activity is started.
        View products = tab("search.php", false);
        row(search(products, "para", 10), 0).performClick();
        assertEquals("Please Select First City ", toast());
        Fragment home = activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        // The second child fragment of Home is the company tab.
        View companies = ((ProductFragment) home.getChildFragmentManager().getFragments().get(1)).getView();
        row(search(companies, "medi", 3), 0).performClick();
        assertEquals("Please Select First City ", toast());
        assertNull(started(activity));
    }

    @Test
    public void companySearchOpensItsDistributors() {
        View tab = tab("search_company.php", true);
        assertEquals("Search your company here", ((TextView) tab.findViewById(R.id.frag_search)).getHint().toString());
        search(tab, "zzz", 0);
        waitFor(() -> tab.findViewById(R.id.frag_no_data_found_tv).getVisibility() == View.VISIBLE);
        assertEquals("No Company Found", ((TextView) tab.findViewById(R.id.frag_no_data_found_tv)).getText().toString());
        // Capital letters still find the three companies; each company row is a plain TextView
        // holding the name.
        ListView list = search(tab, "MEDI", 3);
        assertEquals("Medicure Labs", ((TextView) row(list, 0)).getText().toString());
        assertEquals("Healwell Remedies", ((TextView) row(list, 1)).getText().toString());
        row(list, 0).performClick();
        Intent distributors = started(activity);
        assertEquals(DistributorInfo.class.getName(), distributors.getComponent().getClassName());
        // Tapping a company starts DistributorInfo with that company's MedicineInfo, here c_id 11,
        // and the city id 1.
        assertEquals("11", ((MedicineInfo) distributors.getSerializableExtra("dist_list")).getC_id());
        assertEquals("1", distributors.getStringExtra("city"));

        // An empty result after a successful search must still bring the no-data text back.
        search(tab, "zzz", 0);
        waitFor(() -> tab.findViewById(R.id.frag_no_data_found_tv).getVisibility() == View.VISIBLE);
    }

    @Test
    public void pickedCityIsShownAndSaved() {
        View tab = tab("search.php", true);
        assertEquals("Pune", ((TextView) tab.findViewById(R.id.fp_spinner)).getText().toString());
        tab.findViewById(R.id.spinner_relay).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dia_listview) != null);
        ListView cities = ShadowDialog.getLatestDialog().findViewById(R.id.dia_listview);
        // performItemClick takes the row view, its position and its id, which are all 3 here; that
        // row is Mumbai, whose id is 2.
        cities.performItemClick(row(cities, 3), 3, 3);
        assertEquals("Mumbai", ((TextView) tab.findViewById(R.id.fp_spinner)).getText().toString());
        assertEquals("2", prefs().getString("SELECTED_CITY_ID", null));
    }

    @Test
    public void searchWithoutNetworkShowsDialogInsteadOfRequest() throws Exception {
        View tab = tab("search.php", true);
        // With the network off, typing shows the alert dialog at once. The later clock advances
        // and the sleep give any search time to land, yet the list stays empty.
        networkOff();
        ((TextView) tab.findViewById(R.id.frag_search)).setText("para");
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        advance(1000);
        Thread.sleep(300);
        advance(100);
        assertEquals(0, ((ListView) tab.findViewById(R.id.frag_listdetails)).getAdapter().getCount());

        // Opening the city picker offline must not leave a progress dialog showing.
        tab.findViewById(R.id.spinner_relay).performClick();
        assertFalse(progressShowing());
    }
}
