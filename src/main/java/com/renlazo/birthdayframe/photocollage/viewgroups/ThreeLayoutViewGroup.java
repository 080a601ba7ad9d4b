package com.renlazo.birthdayframe.photocollage.viewgroups;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Holds the editing area and sizes it, centred, to a width:height ratio: a frame's, or one of the
 * six aspect ratios. Free form gives it all the room.
 */
public class ThreeLayoutViewGroup extends ViewGroup {

	/**
	 * Free form, 1:1, 4:3, 3:4, 16:9 and 9:16.
	 */
	private static final float[] aspectRatios = { 0, 1, 4f / 3, 3f / 4,
			16f / 9, 9f / 16 };

	private float ratio;

	public ThreeLayoutViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Shapes the area to width:height at once; duration is not animated.
	 */
	public void updateLayout(int duration, int width, int height) {
		ratio = height > 0 ? (float) width / height : 0;
		requestLayout();
	}

	public void setAspectRatio(int position) {
		ratio = aspectRatios[position];
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		if (ratio > 0 && width > ratio * height) {
			width = Math.round(ratio * height);
		} else if (ratio > 0) {
			height = Math.round(width / ratio);
		}
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(
					MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int left = (r - l - child.getMeasuredWidth()) / 2;
			int top = (b - t - child.getMeasuredHeight()) / 2;
			child.layout(left, top, left + child.getMeasuredWidth(), top
					+ child.getMeasuredHeight());
		}
	}
}
