package com.renlazo.birthdayframe.photocollage.views;

import android.content.Context;

/**
 * A custom frame view with 4 photo windows.
 */
public class FourFrameView extends MultiFrameView {

	public FourFrameView(Context context, int style) {
		super(context, 4, style);
	}
}
