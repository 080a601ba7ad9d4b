package com.renlazo.birthdayframe.photocollage.views;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * One slot of a predefined collage: a single window that fills the view.
 */
public class SingleImageCollageView extends MultiFrameView {

	public SingleImageCollageView(Context context) {
		super(context, 1, 0);
	}

	public void setImagePath(String path) {
		setImage(path, false);
	}

	/**
	 * Null until a photo is set.
	 */
	public Bitmap getImage() {
		return getImage(0);
	}
}
