/*
 * Tests of the favourites screen reached through drawer row 2. The user id is stored in
 * preferences before the screen opens, because the list it shows belongs to that user. User 7 is
 * given one favourite and user 8 none.
 */
package com.zenrizo;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telvavik.businessobject.MedicineInfo;
import com.telvavik.network.NetworkManager;
import com.telvavik.network.ServerURL;
import com.vts.pismobileversion.R;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class FavouriteFragmentTest extends AppHarness {

    @Test
    public void listsFavouritesAndOpensDetailsWithRemove() throws Exception {
        prefs().edit().putString("u_id", "7").commit();
        // The favourite is posted to insert_user_fav.php before the screen opens, so the screen's
        // first load can already return distributor 204.
        NetworkManager.SendHttpPost(ServerURL.NewUrl + "insert_user_fav.php", new JSONObject().put("user_id", "7").put("distr_id", "204"));
        NavigationActivityMaterial activity = drawerRow(2);
        ListView list = activity.findViewById(R.id.fad_lisview);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(1, list.getCount());
        View first = row(list, 0);
        assertEquals("Ganesh Medicos", ((TextView) first.findViewById(R.id.title)).getText().toString());
        first.performClick();
        Intent details = started(activity);
        // Details opened from this list must carry favlist true and the tapped distributor's
        // record.
        assertTrue(details.getBooleanExtra("favlist", false));
        assertEquals("204", ((MedicineInfo) details.getSerializableExtra("dist_info")).getD_id());
    }

    @Test
    public void noFavouritesShowsEmptyText() {
        prefs().edit().putString("u_id", "8").commit();
        NavigationActivityMaterial activity = drawerRow(2);
        waitFor(() -> activity.findViewById(R.id.fad_no_fav_list_tv).getVisibility() == View.VISIBLE);
        // With no favourites, the empty text takes the list's place and the list is GONE, not left
        // empty beside it.
        assertEquals(View.GONE, activity.findViewById(R.id.fad_lisview).getVisibility());
    }
}
