package com.renlazo.birthdayframe.photocollage.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.renlazo.birthdayframe.photocollage.EditTexts;
import com.renlazo.birthdayframe.photocollage.listeners.TextEditListener;
import com.renlazo.birthdayframe.photocollage.utils.CollageConfig;
import com.renlazo.birthdayframe.photocollage.utils.ImageUtils;

import java.util.ArrayList;

/**
 * A layer over the collage: a frame stretched over the whole view, and stickers and texts over
 * it. A touch on a sticker or a text is taken: it drags that item, a tap on a text is handed to
 * the TextEditListener, and passTouchToCollage is called. A touch on nothing is not taken, so it
 * reaches the collage beneath.
 */
public class CollageOverlayView extends View {

	/**
	 * Something drawn on the overlay that can be touched and dragged.
	 */
	public interface Item {

		void draw(Canvas canvas);

		boolean contains(float x, float y);

		void moveBy(float dx, float dy);

		/**
		 * Moves the centre to sx and sy times where it is, keeping the size.
		 */
		void scaleBy(float sx, float sy);
	}

	private static class Sticker implements Item {

		private final Bitmap bitmap;
		private final RectF rect;

		Sticker(Bitmap bitmap, float x, float y) {
			this.bitmap = bitmap;
			rect = new RectF(x - bitmap.getWidth() / 2f, y - bitmap.getHeight()
					/ 2f, x + bitmap.getWidth() / 2f, y + bitmap.getHeight() / 2f);
		}

		@Override
		public void draw(Canvas canvas) {
			canvas.drawBitmap(bitmap, null, rect, null);
		}

		@Override
		public boolean contains(float x, float y) {
			return rect.contains(x, y);
		}

		@Override
		public void moveBy(float dx, float dy) {
			rect.offset(dx, dy);
		}

		@Override
		public void scaleBy(float sx, float sy) {
			rect.offset(rect.centerX() * (sx - 1), rect.centerY() * (sy - 1));
		}
	}

	private Bitmap frameBitmap;
	private boolean frameVisible = true;
	private final ArrayList<Item> items = new ArrayList<Item>();
	private Item touchedItem;
	private TextEditListener onTextEditListener;
	private float downX, downY, lastX, lastY;

	public CollageOverlayView(Context context) {
		super(context);
	}

	public void setOnTextEditListener(TextEditListener onTextEditListener) {
		this.onTextEditListener = onTextEditListener;
	}

	/**
	 * Loads the frame from path, or else from the drawable resId, or clears it when given null
	 * and 0, and shows it. Returns the frame's {width, height}, {0, 0} when there is none. Every
	 * caller passes false for the flag, which changes nothing here.
	 */
	public int[] setFrame(String path, int resId, boolean flag) {
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		if (path != null) {
			frameBitmap = ImageUtils.decodeSampledBitmap(path,
					displayMetrics.widthPixels, displayMetrics.heightPixels);
		} else if (resId != 0) {
			frameBitmap = ImageUtils.decodeSampledResource(getResources(),
					resId, displayMetrics.widthPixels,
					displayMetrics.heightPixels);
		} else {
			frameBitmap = null;
		}
		frameVisible = true;
		postInvalidate();
		return frameBitmap == null ? new int[] { 0, 0 } : new int[] {
				frameBitmap.getWidth(), frameBitmap.getHeight() };
	}

	public void setFrameVisible(boolean frameVisible) {
		this.frameVisible = frameVisible;
		invalidate();
	}

	public boolean hasBackgroundImage() {
		return frameBitmap != null;
	}

	/**
	 * Places CollageConfig.stickers[index] in the middle.
	 */
	public void addSticker(int index) {
		items.add(new Sticker(ImageUtils.decodeSampledResource(getResources(),
				CollageConfig.stickers[index], getWidth(), getHeight()),
				getWidth() / 2f, getHeight() / 2f));
		invalidate();
	}

	public void addText(EditTexts editTexts) {
		items.add(editTexts);
		invalidate();
	}

	/**
	 * Called when this view takes a touch. The editing screen overrides it to tell the collage.
	 */
	public void passTouchToCollage() {
	}

	/**
	 * Stickers and texts keep their place in proportion to the view, as the collage's photo does.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (oldw != 0 && oldh != 0) {
			for (Item item : items) {
				item.scaleBy((float) w / oldw, (float) h / oldh);
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (frameBitmap != null && frameVisible) {
			canvas.drawBitmap(frameBitmap, null, new RectF(0, 0, getWidth(),
					getHeight()), null);
		}
		for (Item item : items) {
			item.draw(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			touchedItem = null;
			for (int i = items.size() - 1; i >= 0 && touchedItem == null; i--) {
				if (items.get(i).contains(x, y)) {
					touchedItem = items.get(i);
				}
			}
			if (touchedItem == null) {
				return false;
			}
			downX = x;
			downY = y;
			passTouchToCollage();
		} else if (touchedItem == null) {
			return false;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			touchedItem.moveBy(x - lastX, y - lastY);
			invalidate();
		} else if (event.getAction() == MotionEvent.ACTION_UP
				&& touchedItem instanceof EditTexts
				&& onTextEditListener != null
				&& Math.hypot(x - downX, y - downY) < ViewConfiguration.get(
						getContext()).getScaledTouchSlop()) {
			onTextEditListener.onTextEdit((EditTexts) touchedItem);
		}
		lastX = x;
		lastY = y;
		return true;
	}
}
