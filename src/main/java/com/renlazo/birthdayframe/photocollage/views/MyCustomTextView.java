package com.renlazo.birthdayframe.photocollage.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose font comes from the app's assets. A view whose tag is a font's asset path shows
 * its text in that font. Its background shows whether it is selected.
 */
public class MyCustomTextView extends TextView {

	public MyCustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (getTag() instanceof String) {
			setFontType((String) getTag());
		}
	}

	public void setFontType(String path) {
		setTypeface(Typeface.createFromAsset(getContext().getAssets(), path));
	}
}
