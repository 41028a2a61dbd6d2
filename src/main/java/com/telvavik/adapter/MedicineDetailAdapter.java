package com.telvavik.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.telvavik.fragment.DistributiorListFragment;
import com.telvavik.fragment.DrugInfoFragment;
import com.telvavik.fragment.SubstitutionFragment;

/**
 * Fixed three-page pager: distributor list, drug info and substitutes.
 */
public class MedicineDetailAdapter extends FragmentPagerAdapter {

	

	CharSequence Titles[]; // This will Store the Titles of the Tabs which are Going to be passed when this adapter is created
	int NumbOfTabs; 
	
	String salt;
	String concentration;

	/**
	 * Titles must hold at least mNumbOfTabs entries, or getPageTitle throws for the last pages.
	 */
	public MedicineDetailAdapter(FragmentManager fm, CharSequence mTitles[], int mNumbOfTabs) {
		super(fm);

		this.Titles = mTitles;
		this.NumbOfTabs = mNumbOfTabs;
	

	}

	@Override
	public android.support.v4.app.Fragment getItem(int position) {
		android.support.v4.app.Fragment frag = null;
		// Any position other than 0, 1 or 2 returns null, so NumbOfTabs must not go above 3.
		if (position == 0) {
			frag = new DistributiorListFragment();
		} else if (position == 1) {
			frag = new DrugInfoFragment();
		} else if (position == 2) {
			frag = new SubstitutionFragment();

		}

		return frag;

	}

	@Override
	public int getCount() {
		return NumbOfTabs;
	}

	@Override
	public CharSequence getPageTitle(int position) {

		
		return Titles[position];
	}

}
