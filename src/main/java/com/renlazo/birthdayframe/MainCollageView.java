/*
 * Keeps one bitmap and its centre in percent, which setMainImage, setMainImageLocation and drags
 * change and onDraw turns into pixels on each draw. The drawn size depends only on the view and
 * the bitmap, so moving the centre never resizes the photo and can push part of it past an edge.
 * Corner radius and gap go straight to ImageUtils.drawImage.
 */
package com.renlazo.birthdayframe;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.renlazo.birthdayframe.photocollage.listeners.OnImagePickListener;
import com.renlazo.birthdayframe.photocollage.utils.ImageUtils;

/**
 * The main photo of manual mode, fitted in the view and centred on a location given in percent of
 * the view's width and height, as CollageConfig.frameImageLocations holds it. A drag moves the
 * photo and a tap asks the listener for a new one.
 */
public class MainCollageView extends View {

	private Bitmap mainBitmap;
	/**
	 * Percent of the view's width and height, so 50, 50 centres the photo until a location is set.
	 */
	private float locationX = 50;
	private float locationY = 50;
	private float cornersRadius;
	private float gap;
	private OnImagePickListener onImagePickListener;
	/**
	 * downX and downY hold where the gesture began, to tell a tap from a drag; lastX and lastY
	 * hold the previous event, so each move adds only the step since then.
	 */
	private float downX, downY, lastX, lastY;

	public MainCollageView(Context context) {
		super(context);
	}

	public void setOnImagePickListener(OnImagePickListener onImagePickListener) {
		this.onImagePickListener = onImagePickListener;
	}

	/**
	 * With redraw false the new photo shows only at the next redraw caused elsewhere;
	 * postInvalidate may be called off the UI thread.
	 */
	public void setMainImage(Bitmap bitmap, String path, int x, int y,
			boolean redraw) {
		mainBitmap = bitmap;
		locationX = x;
		locationY = y;
		if (redraw) {
			postInvalidate();
		}
	}

	/**
	 * location[0] is the x percent and location[1] the y percent, as in a
	 * CollageConfig.frameImageLocations entry.
	 */
	public void setMainImageLocation(int[] location) {
		locationX = location[0];
		locationY = location[1];
		invalidate();
	}

	/**
	 * The photo as it is drawn now, mirrored if it was flipped. With no photo yet, what the view
	 * shows.
	 */
	public Bitmap getMainBitmap() {
		// Draws the view at its current size, so it needs the view laid out; a zero width or
		// height makes createBitmap throw.
		if (mainBitmap == null) {
			Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(),
					Bitmap.Config.ARGB_8888);
			draw(new Canvas(bitmap));
			return bitmap;
		}
		return mainBitmap;
	}

	public void flip() {
		if (mainBitmap != null) {
			Matrix matrix = new Matrix();
			// Mirrors left to right; the new bitmap replaces the old one, so getMainBitmap returns
			// the flipped one.
			matrix.setScale(-1, 1);
			mainBitmap = Bitmap.createBitmap(mainBitmap, 0, 0,
					mainBitmap.getWidth(), mainBitmap.getHeight(), matrix, true);
			invalidate();
		}
	}

	public void setCornersRadius(float cornersRadius) {
		this.cornersRadius = cornersRadius;
		invalidate();
	}

	public void setGap(float gap) {
		this.gap = gap;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mainBitmap != null) {
			// Fit scale: a 2000x1000 photo in a 1000x800 view gives min(0.5, 0.8) = 0.5, drawn
			// 1000x500; at 50, 43 its centre is (500, 344) and its rect (0, 94, 1000, 594).
			float scale = Math.min((float) getWidth() / mainBitmap.getWidth(),
					(float) getHeight() / mainBitmap.getHeight());
			float halfWidth = mainBitmap.getWidth() * scale / 2;
			float halfHeight = mainBitmap.getHeight() * scale / 2;
			float x = locationX * getWidth() / 100;
			float y = locationY * getHeight() / 100;
			ImageUtils.drawImage(canvas, mainBitmap, new RectF(x - halfWidth, y
					- halfHeight, x + halfWidth, y + halfHeight), cornersRadius,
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
		} else if (event.getAction() == MotionEvent.ACTION_MOVE
				&& getWidth() > 0 && getHeight() > 0) {
			// A 20 px move in a 1000 px wide view adds 2 percent.
			locationX += (x - lastX) * 100 / getWidth();
			locationY += (y - lastY) * 100 / getHeight();
			invalidate();
		} else if (event.getAction() == MotionEvent.ACTION_UP
				&& Math.hypot(x - downX, y - downY) < ViewConfiguration.get(
						getContext()).getScaledTouchSlop()
				&& onImagePickListener != null) {
			onImagePickListener.onImagePick(x, y);
		}
		// Set on every event, the down included, so the first move is measured from the down
		// point.
		lastX = x;
		lastY = y;
		return true;
	}
}
