package com.renlazo.birthdayframe.photocollage.views;

import android.content.Context;

/**
 * A custom frame view with 2 photo windows.
 */
public class TwoFrameView extends MultiFrameView {

	public TwoFrameView(Context context, int style) {
		super(context, 2, style);
	}
}
