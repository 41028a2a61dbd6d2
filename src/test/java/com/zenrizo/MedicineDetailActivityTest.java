/*
 * Tests of the medicine detail screen, whose pager tabs show distributors, drug information and
 * substitutes, each filled separately. medicine() builds the MedicineInfo these tests and
 * FindSubstitutesActivityTest launch with. open() passes it with city "1" and a title, selects the
 * third tab and advances 100 ms. The tests cover filled and empty tabs, the no-network dialog, a
 * product parcelled and read back, rebuilt tab views, a tab removed before its result arrives, and
 * the row that opens the full substitutes list.
 */
package com.zenrizo;

import android.content.Intent;
import android.graphics.Color;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telvavik.businessobject.AllProduct;
import com.telvavik.businessobject.MedicineInfo;
import com.telvavik.network.NetworkManager;
import com.vts.pismobileversion.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class MedicineDetailActivityTest extends AppHarness {

    /**
     * The package and company name are the same for every medicine built here; the package and MRP
     * reappear in the record a distributor row passes on.
     */
    static MedicineInfo medicine(String id, String name, String salt, String conc, String mrp, String companyId) {
        MedicineInfo mi = new MedicineInfo();
        mi.setP_id(id);
        mi.setP_name(name);
        mi.setP_salt(salt);
        mi.setP_conc(conc);
        mi.setP_mrp(mrp);
        mi.setP_package("Strip of 10 tablets");
        mi.setC_id(companyId);
        mi.setC_name("Medicure Labs");
        return mi;
    }

    private MedicineDetailActivity open(MedicineInfo mi) {
        Intent intent = intent(MedicineDetailActivity.class).putExtra("dist_list", mi).putExtra("city", "1").putExtra("Title", mi.getP_name());
        MedicineDetailActivity activity = launch(MedicineDetailActivity.class, intent);
        ((ViewPager) activity.findViewById(R.id.md_pager)).setCurrentItem(2);
        advance(100);
        return activity;
    }

    @Test
    public void showsDistributorsDrugInfoAndSubstitutes() {
        MedicineDetailActivity activity = open(medicine("101", "Paracure 500", "Paracetamol", "500mg", "50", "11"));
        assertEquals("Paracure 500", text(activity.getWindow().getDecorView(), R.id.md_title));

        ListView distributors = activity.findViewById(R.id.fd_distributor_listvw);
        waitFor(() -> distributors.getAdapter() != null);
        assertEquals(2, distributors.getCount());
        TextView first = (TextView) row(distributors, 0);
        assertEquals("Shree Medical Agencies", first.getText().toString());
        first.performClick();
        // The record passed on from a distributor row carries the medicine's own MRP and package
        // from medicine(): 50 and Strip of 10 tablets.
        MedicineInfo chosen = (MedicineInfo) started(activity).getSerializableExtra("dist_info");
        assertEquals("50", chosen.getP_mrp());
        assertEquals("Strip of 10 tablets", chosen.getP_package());

        ListView info = activity.findViewById(R.id.listmediinfo);
        waitFor(() -> info.getAdapter() != null);
        assertEquals("Paracetamol 500mg", text(row(info, 0), R.id.title_header));
        assertEquals("Fever and mild pain", text(row(info, 0), R.id.indication_tv));

        ListView substitutes = activity.findViewById(R.id.subs);
        waitFor(() -> substitutes.getAdapter() != null);
        assertEquals(6, substitutes.getAdapter().getCount());
        // Row 0 is a cheaper substitute, shown as Save in green, and row 1 a dearer one, shown as
        // High in red; both figures have one decimal.
        TextView cheaper = row(substitutes, 0).findViewById(R.id.find_substitute_cheaperhigher);
        assertEquals("Save 20.0%", cheaper.getText().toString());
        assertEquals(Color.parseColor("#81c639"), cheaper.getCurrentTextColor());
        TextView dearer = row(substitutes, 1).findViewById(R.id.find_substitute_cheaperhigher);
        assertEquals("High 20.0%", dearer.getText().toString());
        assertEquals(Color.parseColor("#ff0000"), dearer.getCurrentTextColor());

        row(substitutes, 0).performClick();
        Intent substitute = started(activity);
        assertEquals(MedicineDetailActivity.class.getName(), substitute.getComponent().getClassName());
        assertEquals("102", ((MedicineInfo) substitute.getSerializableExtra("dist_list")).getP_id());
        // Position 5, the sixth row, opens FindSubstitutesActivity for the current medicine 101
        // and its city, not another detail screen.
        row(substitutes, 5).performClick();
        Intent more = started(activity);
        assertEquals(FindSubstitutesActivity.class.getName(), more.getComponent().getClassName());
        assertEquals("101", ((MedicineInfo) more.getSerializableExtra("p_info")).getP_id());
        assertEquals("1", more.getStringExtra("city"));
    }

    @Test
    public void medicineWithNothingFoundShowsEachEmptyText() {
        MedicineDetailActivity activity = open(medicine("999", "Unknown 1", "Unknownium", "1mg", "10", "14"));
        // The tabs fill separately, so the wait holds until all three empty texts are visible at
        // once.
        waitFor(() -> activity.findViewById(R.id.no_distr_fnd).getVisibility() == View.VISIBLE
                && activity.findViewById(R.id.noinfo).getVisibility() == View.VISIBLE
                && activity.findViewById(R.id.nosubstitutes).getVisibility() == View.VISIBLE);
        assertEquals("NO DISTRIBUTOR FOUND", text(activity.getWindow().getDecorView(), R.id.no_distr_fnd));
        assertEquals(View.GONE, activity.findViewById(R.id.fd_distributor_listvw).getVisibility());
    }

    @Test
    public void withoutNetworkEachTabShowsDialogInsteadOfRequest() throws Exception {
        // With the network reported off, opening the screen must show the no-connection alert
        // instead of sending requests.
        networkOff();
        MedicineDetailActivity activity = open(medicine("101", "Paracure 500", "Paracetamol", "500mg", "50", "11"));
        assertEquals("There is no network connection. Please connect and try again.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The real sleep gives background threads time to finish, and advance then runs whatever
        // they posted. A request started in spite of the dialog would therefore have had its
        // chance to set an adapter.
        Thread.sleep(300);
        advance(100);
        for (int id : new int[]{R.id.fd_distributor_listvw, R.id.listmediinfo, R.id.subs}) {
            assertNull(((ListView) activity.findViewById(id)).getAdapter());
        }
    }

    @Test
    public void drugInfoCrossesAParcelWithItsLists() {
        // The JSON is parsed into a product with one substitute and one drug info, the two lists
        // the parcel must carry.
        AllProduct product = NetworkManager.getAllProductDetails(
                "{\"substitutes\":[{\"p_id\":\"102\"}],\"drugInfos\":[{\"composition\":\"Paracetamol 500mg\"}]}");
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(product, 0);
        // A string written after the product shows that readParcelable consumed exactly the
        // product's bytes. Any mismatch between how its lists are written and read would return
        // something other than next.
        parcel.writeString("next");
        parcel.setDataPosition(0);
        AllProduct read = parcel.readParcelable(AllProduct.class.getClassLoader());
        assertEquals("102", read.getSubstitutes().get(0).getP_id());
        assertEquals("Paracetamol 500mg", read.getDrugInfos().get(0).getComposition());
        assertEquals("next", parcel.readString());
    }

    /** The fragment that the pager shows at a tab. */
    private static Fragment tab(MedicineDetailActivity activity, int position) {
        // FragmentPagerAdapter adds each page under the tag android:switcher:<pager id>:<item id>.
        // This lookup therefore finds a tab only when the pager uses that scheme with item ids
        // equal to positions, and gives null otherwise.
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.md_pager + ":" + position);
    }

    /**
     * Detaching and then attaching with commitNow destroys the fragment's view and builds a new
     * one on the same fragment instance, so the view returned is the rebuilt one.
     */
    private static View recreate(MedicineDetailActivity activity, int position) {
        FragmentManager fragments = activity.getSupportFragmentManager();
        Fragment fragment = tab(activity, position);
        fragments.beginTransaction().detach(fragment).commitNow();
        fragments.beginTransaction().attach(fragment).commitNow();
        return fragment.getView();
    }

    @Test
    public void recreatedTabsShowTheirResultsAgain() {
        MedicineDetailActivity activity = open(medicine("101", "Paracure 500", "Paracetamol", "500mg", "50", "11"));
        ListView info = activity.findViewById(R.id.listmediinfo), substitutes = activity.findViewById(R.id.subs);
        waitFor(() -> info.getAdapter() != null && substitutes.getAdapter() != null);
        View drugInfo = recreate(activity, 1);
        // The rebuilt drug-info view must show the first result again and keep its empty text
        // hidden.
        assertEquals("Paracetamol 500mg", text(row((ListView) drugInfo.findViewById(R.id.listmediinfo), 0), R.id.title_header));
        assertEquals(View.GONE, drugInfo.findViewById(R.id.noinfo).getVisibility());
        // The rebuilt substitutes view must still open the full list with the city the screen was
        // launched with.
        row((ListView) recreate(activity, 2).findViewById(R.id.subs), 5).performClick();
        assertEquals("1", started(activity).getStringExtra("city"));
    }

    @Test
    public void substitutesArrivingAfterTheTabIsRemovedDoNotCrash() {
        Intent intent = intent(MedicineDetailActivity.class).putExtra("dist_list", medicine("101", "Paracure 500", "Paracetamol", "500mg", "50", "11")).putExtra("city", "1");
        MedicineDetailActivity activity = launch(MedicineDetailActivity.class, intent);
        ((ViewPager) activity.findViewById(R.id.md_pager)).setCurrentItem(2);
        ListView substitutes = activity.findViewById(R.id.subs);
        // The ListView reference is taken first, and the tab is removed with no queued work run
        // since launch. The late substitutes result must then reach that list without throwing.
        activity.getSupportFragmentManager().beginTransaction().remove(tab(activity, 2)).commitNow();
        waitFor(() -> substitutes.getAdapter() != null);
        assertEquals(6, substitutes.getAdapter().getCount());
    }

    @Test
    public void fewerThanFiveSubstitutesHaveNoLoadMore() {
        MedicineDetailActivity activity = open(medicine("112", "Paracold", "Paracetamol+Cetirizine", "500mg+5mg", "42", "14"));
        ListView substitutes = activity.findViewById(R.id.subs);
        waitFor(() -> substitutes.getAdapter() != null);
        // With a single dearer substitute, only its own row is listed, with no extra row for the
        // full list.
        assertEquals(1, substitutes.getAdapter().getCount());
        assertEquals("High 11.0%", text(row(substitutes, 0), R.id.find_substitute_cheaperhigher));
    }
}
