package com.renlazo.birthdayframe.photocollage.views;

import android.content.Context;
import android.widget.ImageView;

import com.renlazo.birthdayframe.photocollage.utils.ImageUtils;

/**
 * A thumbnail of the frame grid and the pager.
 */
public class PagerImageView extends ImageView {

	public PagerImageView(Context context) {
		super(context);
		setAdjustViewBounds(true);
	}

	/**
	 * Shows the drawable decoded down to about width x height.
	 */
	public void loadImage(int resId, int width, int height) {
		setImageBitmap(ImageUtils.decodeSampledResource(getResources(), resId,
				width, height));
	}
}
