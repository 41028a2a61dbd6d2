/*
 * Reads a two-pharmacy JSON array into a PharmacyList with Gson. It checks that lookup by name
 * ignores case and that a name not in the list yields null.
 */
package com.telvavik.businessobject;

import com.google.gson.Gson;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class PharmacyListTest {

    private final PharmacyList list = new Gson().fromJson(
            "[{\"pharmacy_name\":\"Care Chemists\"},{\"pharmacy_name\":\"City Medicals\"}]", PharmacyList.class);

    @Test
    public void findsPharmacyByNameIgnoringCase() {
        assertEquals("City Medicals", list.getPharmacyInfo("city MEDICALS").getPharmacy_name());
    }

    @Test
    public void unknownNameFindsNothing() {
        assertNull(list.getPharmacyInfo("Corner Store"));
    }
}
