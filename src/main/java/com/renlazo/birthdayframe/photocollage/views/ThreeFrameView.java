package com.renlazo.birthdayframe.photocollage.views;

import android.content.Context;

/**
 * A custom frame view with 3 photo windows.
 */
public class ThreeFrameView extends MultiFrameView {

	public ThreeFrameView(Context context, int style) {
		super(context, 3, style);
	}
}
