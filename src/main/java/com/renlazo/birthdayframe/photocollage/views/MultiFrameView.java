package com.renlazo.birthdayframe.photocollage.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.renlazo.birthdayframe.photocollage.listeners.OnImagePickListener;
import com.renlazo.birthdayframe.photocollage.utils.CollageConfig;
import com.renlazo.birthdayframe.photocollage.utils.ImageUtils;

/**
 * One view with a photo window for each slot of a CollageConfig layout. A tap on a window makes it
 * the clicked one and asks the listener for a photo at the point in its parent, which fills the
 * editing area.
 */
public class MultiFrameView extends View {

	private final int style;
	private final Bitmap[] images;
	private int clickedFrameIndex;
	private float cornersRadius;
	private float gap;
	private OnImagePickListener onImagePickListener;
	private float downX, downY;

	protected MultiFrameView(Context context, int count, int style) {
		super(context);
		this.style = style;
		images = new Bitmap[count];
	}

	public void setOnImagePickListener(OnImagePickListener onImagePickListener) {
		this.onImagePickListener = onImagePickListener;
	}

	public void setClickedFrameIndex(int clickedFrameIndex) {
		this.clickedFrameIndex = clickedFrameIndex;
	}

	public int getClickedFrameIndex() {
		return clickedFrameIndex;
	}

	/**
	 * Puts the photo at path in the clicked window. restoring is true when a collage is rebuilt
	 * from photos picked before; both cases load the same way.
	 */
	public void setImage(String path, boolean restoring) {
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		images[clickedFrameIndex] = ImageUtils.decodeSampledBitmap(path,
				displayMetrics.widthPixels / 2, displayMetrics.heightPixels / 2);
		invalidate();
	}

	protected Bitmap getImage(int index) {
		return images[index];
	}

	public boolean isComplete() {
		for (Bitmap image : images) {
			if (image == null) {
				return false;
			}
		}
		return true;
	}

	public void setCornersRadius(float cornersRadius) {
		this.cornersRadius = cornersRadius;
		invalidate();
	}

	public void setGap(float gap) {
		this.gap = gap;
		invalidate();
	}

	public void release() {
		for (int i = 0; i < images.length; i++) {
			images[i] = null;
		}
	}

	private RectF[] getWindows() {
		return CollageConfig.getSlots(images.length, style, getWidth(),
				getHeight());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		RectF[] windows = getWindows();
		for (int i = 0; i < images.length; i++) {
			ImageUtils.drawImage(canvas, images[i], windows[i], cornersRadius,
					gap);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = x;
			downY = y;
		} else if (event.getAction() == MotionEvent.ACTION_UP
				&& Math.hypot(x - downX, y - downY) < ViewConfiguration.get(
						getContext()).getScaledTouchSlop()) {
			RectF[] windows = getWindows();
			for (int i = 0; i < windows.length; i++) {
				if (windows[i].contains(x, y)) {
					clickedFrameIndex = i;
					if (onImagePickListener != null) {
						onImagePickListener.onImageSelected();
						onImagePickListener.onImagePick(getLeft() + x, getTop()
								+ y);
					}
				}
			}
		}
		return true;
	}
}
