/*
 * Lays children into the two slots of CollageConfig's layout style 0 to 3.
 */
package com.renlazo.birthdayframe.photocollage.viewgroups;

import android.content.Context;

/**
 * A predefined collage of 2 slots.
 */
public class TwoFrameViewGroup extends CollageViewGroup {

	public TwoFrameViewGroup(Context context, int style) {
		super(context, 2, style);
	}
}
