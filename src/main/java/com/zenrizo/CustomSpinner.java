/*
 * An AutoCompleteTextView that opens its suggestion list on every click, so it behaves like a
 * spinner; the context is kept only outside the layout editor.
 */
package com.zenrizo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

public class CustomSpinner extends AutoCompleteTextView {

	boolean flag = true;
	Context context;

	public CustomSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);

		if (!isInEditMode()) {

			this.context = context;
		}

	}

	@Override
	public boolean performClick() {
		showDropDown();
		return super.performClick();
	}

}
