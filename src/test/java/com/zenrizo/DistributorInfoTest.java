/*
 * Robolectric tests of the company screen. open() launches DistributorInfo with a company record
 * and city "1". Each test then waits for the list or the empty text to be filled before it checks
 * the rows, the intent a row starts and the back icon.
 */
package com.zenrizo;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telvavik.businessobject.MedicineInfo;
import com.vts.pismobileversion.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class DistributorInfoTest extends AppHarness {

    private DistributorInfo open(String companyId) {
        // Only the id and name are set: the id decides which distributors are expected, and the
        // name is what the header must show.
        MedicineInfo company = new MedicineInfo();
        company.setC_id(companyId);
        company.setC_name("Medicure Labs");
        return launch(DistributorInfo.class, intent(DistributorInfo.class).putExtra("dist_list", company).putExtra("city", "1"));
    }

    @Test
    public void listsCompanyDistributorsAndOpensDetailsWithoutPrices() {
        DistributorInfo activity = open("11");
        assertEquals("Medicure Labs", ((TextView) activity.findViewById(R.id.dist_info)).getText().toString());
        ListView list = activity.findViewById(R.id.distributor_listvw);
        // The adapter is set some time after launch, so the row count is read only once the
        // adapter exists.
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getCount());
        TextView second = (TextView) row(list, 1);
        assertEquals("Om Pharma Distributors", second.getText().toString());
        second.performClick();
        Intent details = started(activity);
        assertEquals(DistributorDetailList.class.getName(), details.getComponent().getClassName());
        // A row reached from a company must carry iscompany true and the distributor's record, and
        // the second row's distributor has id 202.
        assertTrue(details.getBooleanExtra("iscompany", false));
        assertEquals("202", ((MedicineInfo) details.getSerializableExtra("dist_info")).getD_id());

        activity.findViewById(R.id.ic_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void companyWithoutDistributorsInCityShowsText() {
        DistributorInfo activity = open("14");
        waitFor(() -> activity.findViewById(R.id.no_dist).getVisibility() == View.VISIBLE);
    }
}
