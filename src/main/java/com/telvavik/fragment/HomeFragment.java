/*
 * Inflates the Home layout and fills its ViewPager with a pager adapter that gets the tab titles
 * and their count, giving one tab for product search and one for company search.
 */
package com.telvavik.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenrizo.ViewPagerAdapter;
import com.vts.pismobileversion.R;

/**
 * The drawer's Home: product search and company search, one tab each.
 */
public class HomeFragment extends Fragment {

	/**
	 * The adapter's page count is this array's length, so the order here is the tab order and any
	 * title added here adds a page.
	 */
	CharSequence Titles[] = {"Products", "Companies"};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_home, container, false);
		ViewPager pager = (ViewPager) view.findViewById(R.id.home_pager);
		// The child fragment manager is used because the pages are fragments nested inside this
		// fragment.
		pager.setAdapter(new ViewPagerAdapter(getChildFragmentManager(), Titles, Titles.length));
		return view;
	}
}
