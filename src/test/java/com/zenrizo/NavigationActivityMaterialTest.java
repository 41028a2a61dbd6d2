/*
 * Tests of the drawer screen. shown() reads the fragment in the content frame and title() reads
 * the toolbar text. The tests tap each drawer row and check both, then open and close the drawer
 * with the toolbar button, stepping its slide by hand.
 */
package com.zenrizo;

import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.telvavik.fragment.AddProductFragement;
import com.telvavik.fragment.FavouriteFragment;
import com.telvavik.fragment.FeedbackFragment;
import com.telvavik.fragment.HomeFragment;
import com.vts.pismobileversion.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class NavigationActivityMaterialTest extends AppHarness {

    private static Fragment shown(NavigationActivityMaterial activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    private static String title(NavigationActivityMaterial activity) {
        return ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString();
    }

    @Test
    public void drawerRowsShowTheirScreensAndTitles() {
        NavigationActivityMaterial activity = launch(NavigationActivityMaterial.class, intent(NavigationActivityMaterial.class));
        advance(100);
        assertTrue(shown(activity) instanceof HomeFragment);
        assertEquals("Home", title(activity));
        RecyclerView rows = activity.findViewById(R.id.RecyclerView);
        assertEquals(5, rows.getAdapter().getItemCount());
        assertEquals("Favourite", ((TextView) rows.getLayoutManager().findViewByPosition(2).findViewById(R.id.rowText)).getText().toString());

        // The three arrays are read in step by index: position 2 must show FavouriteFragment
        // titled Favourite, and so on, ending back at Home.
        Class<?>[] screens = {FavouriteFragment.class, AddProductFragement.class, FeedbackFragment.class, HomeFragment.class};
        String[] titles = {"Favourite", "AddProduct", "Feedback", "Home"};
        int[] positions = {2, 3, 4, 1};
        for (int i = 0; i < positions.length; i++) {
            tap(rows, positions[i]);
            advance(500);
            assertTrue(screens[i].isInstance(shown(activity)));
            assertEquals(titles[i], title(activity));
        }
        // Row 0 must also leave HomeFragment on screen.
        tap(rows, 0);
        advance(500);
        assertTrue(shown(activity) instanceof HomeFragment);
    }

    @Test
    public void toolbarButtonOpensAndClosesDrawer() {
        NavigationActivityMaterial activity = launch(NavigationActivityMaterial.class, intent(NavigationActivityMaterial.class));
        advance(100);
        DrawerLayout drawer = activity.findViewById(R.id.DrawerLayout);
        View toggle = navigationButton((Toolbar) activity.findViewById(R.id.tool_bar));
        toggle.performClick();
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(activity.findViewById(R.id.RecyclerView)));
        toggle.performClick();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(activity.findViewById(R.id.RecyclerView)));
    }

    /**
     * Toolbar adds its navigation icon as an ImageButton child. The first ImageButton found is
     * taken, and the test fails if there is none.
     */
    private static View navigationButton(ViewGroup toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                return toolbar.getChildAt(i);
            }
        }
        throw new AssertionError("no navigation button");
    }

    /**
     * DrawerLayout.computeScroll steps its open or close slide. Sixty steps of 16 ms give about
     * 960 ms for the slide to finish before isDrawerOpen is read.
     */
    private static void settle(DrawerLayout drawer) {
        for (int i = 0; i < 60; i++) {
            drawer.computeScroll();
            advance(16);
        }
    }
}
