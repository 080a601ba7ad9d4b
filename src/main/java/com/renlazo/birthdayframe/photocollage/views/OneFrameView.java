package com.renlazo.birthdayframe.photocollage.views;

import android.content.Context;

/**
 * A custom frame view with 1 photo window.
 */
public class OneFrameView extends MultiFrameView {

	public OneFrameView(Context context, int style) {
		super(context, 1, style);
	}
}
