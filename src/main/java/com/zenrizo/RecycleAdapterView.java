/*
 * Feeds the navigation drawer's RecyclerView with two view types. Position 0 is a header inflated
 * from its own layout and left unbound. Every later position is a row whose text and icon come
 * from two parallel arrays at position minus one.
 */
package com.zenrizo;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vts.pismobileversion.R;

/**
 * The drawer's rows: a header at position 0, then one row per title with its icon, so the row
 * for titles[i] sits at position i + 1.
 */
public class RecycleAdapterView extends RecyclerView.Adapter<RecycleAdapterView.ViewHolder> {

	private static final int TYPE_HEADER = 0;
	private static final int TYPE_ITEM = 1;

	private String mNavTitles[];
	/**
	 * Parallel to mNavTitles: each row reads both arrays at the same index, so this must hold at
	 * least as many entries as there are titles.
	 */
	private int mIcons[];

	public static class ViewHolder extends RecyclerView.ViewHolder {
		TextView textView;
		ImageView imageView;

		public ViewHolder(View itemView) {
			super(itemView);
			textView = (TextView) itemView.findViewById(R.id.rowText);
			imageView = (ImageView) itemView.findViewById(R.id.rowIcon);
		}
	}

	public RecycleAdapterView(String Titles[], int Icons[]) {
		mNavTitles = Titles;
		mIcons = Icons;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		int layout = viewType == TYPE_HEADER ? R.layout.drawer_header : R.layout.drawer_row;
		return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		// The header is skipped, and other positions shift back by one, so position 1 shows
		// titles[0] with icons[0].
		if (position != 0) {
			holder.textView.setText(mNavTitles[position - 1]);
			holder.imageView.setImageResource(mIcons[position - 1]);
		}
	}

	@Override
	public int getItemCount() {
		// One more than the titles, to make room for the header.
		return mNavTitles.length + 1;
	}

	@Override
	public int getItemViewType(int position) {
		return position == 0 ? TYPE_HEADER : TYPE_ITEM;
	}
}
