/*
 * Measures itself to the full size it is given and each child exactly to its slot; onLayout
 * computes the same slots again from the final bounds.
 */
package com.renlazo.birthdayframe.photocollage.viewgroups;

import android.content.Context;
import android.graphics.RectF;
import android.view.ViewGroup;

import com.renlazo.birthdayframe.photocollage.utils.CollageConfig;

/**
 * Fills the editing area. Made with a count and style, it lays child i in slot i of that
 * CollageConfig layout; made with none, every child fills it.
 */
public class CollageViewGroup extends ViewGroup {

	/**
	 * 0 means every child fills the area; otherwise child indexes must stay below count, the
	 * number of slots getSlots returns.
	 */
	private final int count;
	private final int style;

	public CollageViewGroup(Context context) {
		this(context, 0, 0);
	}

	protected CollageViewGroup(Context context, int count, int style) {
		super(context);
		this.count = count;
		this.style = style;
	}

	private RectF getSlot(int index, int width, int height) {
		return count == 0 ? new RectF(0, 0, width, height) : CollageConfig
				.getSlots(count, style, width, height)[index];
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		for (int i = 0; i < getChildCount(); i++) {
			RectF slot = getSlot(i, width, height);
			// Sized as round(right) minus round(left), matching the rounded layout edges: slots 0
			// to 333.33 and 333.33 to 666.67 get 333 and 334, with no gap or overlap.
			getChildAt(i).measure(
					MeasureSpec.makeMeasureSpec(Math.round(slot.right)
							- Math.round(slot.left), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(Math.round(slot.bottom)
							- Math.round(slot.top), MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			// Slots are relative to this group, so only its size matters.
			RectF slot = getSlot(i, r - l, b - t);
			getChildAt(i).layout(Math.round(slot.left), Math.round(slot.top),
					Math.round(slot.right), Math.round(slot.bottom));
		}
	}
}
