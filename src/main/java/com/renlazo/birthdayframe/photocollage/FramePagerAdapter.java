/*
 * Each page is a new PagerImageView, added to the container and returned as the page's key, so
 * isViewFromObject compares the view itself and destroyItem removes it. The listener is read at
 * tap time, so it can be set after pages exist.
 */
package com.renlazo.birthdayframe.photocollage;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.renlazo.birthdayframe.photocollage.listeners.OnFrameSelectListener;
import com.renlazo.birthdayframe.photocollage.utils.ImageUtils;
import com.renlazo.birthdayframe.photocollage.views.PagerImageView;

/**
 * One page a drawable. A tap on page i tells the listener i. Callers pass null for both Objects,
 * which nothing reads, and collageLayouts tells layout thumbnails from stickers; both show alike.
 */
public class FramePagerAdapter extends PagerAdapter {

	private final Context context;
	private final int[] images;
	/**
	 * May stay null; taps then do nothing.
	 */
	private OnFrameSelectListener onFrameSelectListener;

	public FramePagerAdapter(Context context, Object unusedFirst, int[] images,
			Object unusedSecond, boolean collageLayouts) {
		this.context = context;
		this.images = images;
	}

	public void setOnFrameSelectListener(
			OnFrameSelectListener onFrameSelectListener) {
		this.onFrameSelectListener = onFrameSelectListener;
	}

	@Override
	public int getCount() {
		return images.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		PagerImageView imageView = new PagerImageView(context);
		// 80 dp in pixels: 160 on a density of 2.
		int size = (int) ImageUtils.dpToPx(80, context);
		imageView.loadImage(images[position], size, size);
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onFrameSelectListener != null) {
					// position is captured per page, so each view reports its own index.
					onFrameSelectListener.onFrameSelect(position);
				}
			}
		});
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
