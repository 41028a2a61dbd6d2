package com.zenrizo;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.telvavik.fragment.ProductFragment;

/**
 * Two kinds of tab pages. Position 0 searches products and every other position searches by
 * company.
 */
public class ViewPagerAdapter extends FragmentStatePagerAdapter {

CharSequence Titles[]; // This will Store the Titles of the Tabs which are Going to be passed when ViewPagerAdapter is created
int NumbOfTabs; // Store the number of tabs, this will also be passed when the ViewPagerAdapter is created


// Build a Constructor and assign the passed Values to appropriate values in the class
public ViewPagerAdapter(FragmentManager fm,CharSequence mTitles[], int mNumbOfTabs) {
    super(fm);

    this.Titles = mTitles;
    this.NumbOfTabs = mNumbOfTabs;

}

//This method return the fragment for the every position in the View Pager
@Override
public Fragment getItem(int position) {

   
	ProductFragment tab =null;
	   // Each call builds a new fragment. The state adapter may destroy and recreate pages, so
	   // actionurl is set again every time.
	   if(position == 0) {
	     tab = new ProductFragment();             
	    tab.actionurl = "search.php";
	   } else {
	     tab = new ProductFragment();
	    tab.actionurl = "search_company.php";
	   }
    return tab;
}

    // This method return the titles for the Tabs in the Tab Strip
@Override
public CharSequence getPageTitle(int position) {
    return Titles[position];
}

    // This method return the Number of tabs for the tabs Strip
@Override
public int getCount() {
    return NumbOfTabs;
    
 
}
}
