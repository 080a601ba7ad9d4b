/*
 * Lays children into the four slots of CollageConfig's layout style 0, 1 or 2.
 */
package com.renlazo.birthdayframe.photocollage.viewgroups;

import android.content.Context;

/**
 * A predefined collage of 4 slots.
 */
public class FourFrameViewGroup extends CollageViewGroup {

	public FourFrameViewGroup(Context context, int style) {
		super(context, 4, style);
	}
}
