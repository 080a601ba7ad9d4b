/*
 * Lays children into the three slots of CollageConfig's layout style 0 to 3.
 */
package com.renlazo.birthdayframe.photocollage.viewgroups;

import android.content.Context;

/**
 * A predefined collage of 3 slots.
 */
public class ThreeFrameViewGroup extends CollageViewGroup {

	public ThreeFrameViewGroup(Context context, int style) {
		super(context, 3, style);
	}
}
