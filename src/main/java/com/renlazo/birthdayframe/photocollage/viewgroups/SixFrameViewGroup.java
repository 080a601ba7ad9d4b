/*
 * Lays children into the six slots of CollageConfig's layout style 0 or 1.
 */
package com.renlazo.birthdayframe.photocollage.viewgroups;

import android.content.Context;

/**
 * A predefined collage of 6 slots.
 */
public class SixFrameViewGroup extends CollageViewGroup {

	public SixFrameViewGroup(Context context, int style) {
		super(context, 6, style);
	}
}
