package com.renlazo.birthdayframe.photocollage.views;

import android.content.Context;

/**
 * A custom frame view with 5 photo windows.
 */
public class FiveFrameView extends MultiFrameView {

	public FiveFrameView(Context context, int style) {
		super(context, 5, style);
	}
}
