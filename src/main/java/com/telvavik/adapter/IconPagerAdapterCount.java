package com.telvavik.adapter;

/**
 * The pager supplies one icon resource id for each page index from 0 to getCount() - 1.
 */
public interface IconPagerAdapterCount {
	/**
	 * Get icon representing the page at {@code index} in the adapter.
	 */
	int getIconResId(int index);
	int  getCount();
}
