/*
 * Tests of the full substitutes screen. open() passes a medicine as p_info with city "1" and
 * advances 100 ms. The tests check the composition header, the paged list, the saving figure and
 * the back icon.
 */
package com.zenrizo;

import android.content.Intent;
import android.widget.ListView;

import com.telvavik.businessobject.MedicineInfo;
import com.vts.pismobileversion.R;

import org.junit.Test;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class FindSubstitutesActivityTest extends AppHarness {

    private FindSubstitutesActivity open(MedicineInfo mi) {
        Intent intent = intent(FindSubstitutesActivity.class).putExtra("p_info", mi).putExtra("city", "1");
        FindSubstitutesActivity activity = launch(FindSubstitutesActivity.class, intent);
        advance(100);
        return activity;
    }

    @Test
    public void loadsPagesAsListScrollsAndGoesBack() {
        FindSubstitutesActivity activity = open(MedicineDetailActivityTest.medicine("101", "Paracure 500", "Paracetamol", "500mg", "50", "11"));
        assertEquals("Composition : Paracetamol 500mg", text(activity.getWindow().getDecorView(), R.id.composition_subs));
        ListView list = activity.findViewById(R.id.findsubstitutes);
        // The list grows as further pages come in, so the wait is on the count reaching six, not
        // merely on an adapter existing.
        waitFor(() -> list.getAdapter().getCount() == 6);
        Set<String> names = new HashSet<>();
        for (int i = 0; i < 6; i++) {
            names.add(text(row(list, i), R.id.find_substitute_displayname));
        }
        // A set merges repeated names, so a size of six shows that no page was added twice.
        assertEquals(6, names.size());
        assertEquals("Save 20.0%", text(row(list, 0), R.id.find_substitute_cheaperhigher));

        activity.findViewById(R.id.ic_nextline).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void substituteWithoutMrpShowsNoFigure() {
        FindSubstitutesActivity activity = open(MedicineDetailActivityTest.medicine("114", "Cetrizen 10", "Cetirizine", "10mg", "18", "12"));
        ListView list = activity.findViewById(R.id.findsubstitutes);
        waitFor(() -> list.getAdapter().getCount() == 1);
        // A substitute without an MRP gets an empty figure rather than a percentage.
        assertEquals("", text(row(list, 0), R.id.find_substitute_cheaperhigher));
    }

    @Test
    public void compositionJoinsEachSaltWithItsConcentration() {
        // Salts and strengths are paired by position, with each pair joined by a space and the
        // pairs by "+": Paracetamol goes with 500mg and Cetirizine with 5mg.
        FindSubstitutesActivity activity = open(MedicineDetailActivityTest.medicine("112", "Paracold", "Paracetamol+Cetirizine", "500mg+5mg", "42", "14"));
        assertEquals("Composition : Paracetamol 500mg+Cetirizine 5mg", text(activity.getWindow().getDecorView(), R.id.composition_subs));
    }
}
