/*
 * Pharmacy list that adds a case-insensitive lookup by pharmacy name.
 */
package com.telvavik.businessobject;

import com.zenrizo.PharmacyInfo;

import java.util.ArrayList;
import java.util.Iterator;

public class PharmacyList extends ArrayList<PharmacyInfo> {
	private static final long serialVersionUID = 1L;

	public PharmacyInfo getPharmacyInfo(String selectedpharmacy){
		Iterator<PharmacyInfo> i = this.iterator();
		PharmacyInfo info;
		while(i.hasNext()){
			info = i.next();
			// Returns the first match in list order; null comes back when nothing matches,
			// including when the argument is null.
			if(info.getPharmacy_name().equalsIgnoreCase(selectedpharmacy)){
				return info;
			}
		}
		
		return null;
		
	}
	
}
