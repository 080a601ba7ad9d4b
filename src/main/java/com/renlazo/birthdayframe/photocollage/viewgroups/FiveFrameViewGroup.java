/*
 * Lays children into the five slots of CollageConfig's layout style 0 or 1.
 */
package com.renlazo.birthdayframe.photocollage.viewgroups;

import android.content.Context;

/**
 * A predefined collage of 5 slots.
 */
public class FiveFrameViewGroup extends CollageViewGroup {

	public FiveFrameViewGroup(Context context, int style) {
		super(context, 5, style);
	}
}
