/*
 * Decodes the picture sampled to about screen size, and CropView keeps the crop in that sampled
 * bitmap's pixels, mapping touches back through the same fit scale and centring it draws with. The
 * results leave through the static fields, which the caller reads after RESULT_OK, not through the
 * result intent.
 */
package com.renlazo.birthdayframe.photocollage;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.renlazo.birthdayframe.R;
import com.renlazo.birthdayframe.photocollage.utils.ImageUtils;

/**
 * Shows the picture at the "image" path. The user drags out the rectangle to keep, the whole
 * picture at first. Done crops the picture to it, writes the crop to a file, sets croppedBitmap
 * and croppedImagePath and finishes with RESULT_OK; cancel or back finishes with RESULT_CANCELED.
 */
public class CropActivity extends Activity {

	/**
	 * Set only by Done; croppedImagePath is null when writing the file failed.
	 */
	public static Bitmap croppedBitmap;
	public static String croppedImagePath;

	private Bitmap bitmap;
	private CropView cropView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crop_activity);
		// Set first, so any finish other than Done, back or an undecodable picture included,
		// reports cancelled.
		setResult(RESULT_CANCELED);
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		String path = getIntent().getStringExtra("image");
		bitmap = path == null ? null : ImageUtils.decodeSampledBitmap(path,
				displayMetrics.widthPixels, displayMetrics.heightPixels);
		// A missing extra or an undecodable file ends here, before CropView, whose cropRect reads
		// bitmap.
		if (bitmap == null) {
			finish();
			return;
		}
		cropView = new CropView(this);
		((FrameLayout) findViewById(R.id.cropArea)).addView(cropView);

		findViewById(R.id.doneCropButton).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// cropRect always lies inside bitmap with a positive width and height, as
						// createBitmap needs: touches are clamped and an empty rectangle is never
						// stored.
						Rect rect = cropView.cropRect;
						croppedBitmap = Bitmap.createBitmap(bitmap, rect.left,
								rect.top, rect.width(), rect.height());
						croppedImagePath = ImageUtils.saveBitmapToDirectory(
								croppedBitmap, getCacheDir(), CropActivity.this);
						setResult(RESULT_OK);
						finish();
					}
				});
		findViewById(R.id.cancelCropButton).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}

	/**
	 * The picture fitted in the view, with the rectangle to keep, in the picture's pixels.
	 */
	private class CropView extends View {

		private final Rect cropRect = new Rect(0, 0, bitmap.getWidth(),
				bitmap.getHeight());
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private float downX, downY;

		CropView(Context context) {
			super(context);
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(Color.YELLOW);
			paint.setStrokeWidth(ImageUtils.dpToPx(2, context));
		}

		/**
		 * A 1000x500 picture in an 800x800 view gets scale 0.8, drawn 800x400 with its top at 200.
		 */
		private float getScale() {
			return Math.min((float) getWidth() / bitmap.getWidth(),
					(float) getHeight() / bitmap.getHeight());
		}

		private RectF getImageRect() {
			float scale = getScale();
			float left = (getWidth() - bitmap.getWidth() * scale) / 2;
			float top = (getHeight() - bitmap.getHeight() * scale) / 2;
			return new RectF(left, top, left + bitmap.getWidth() * scale, top
					+ bitmap.getHeight() * scale);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			RectF imageRect = getImageRect();
			float scale = getScale();
			canvas.drawBitmap(bitmap, null, imageRect, null);
			canvas.drawRect(imageRect.left + cropRect.left * scale,
					imageRect.top + cropRect.top * scale, imageRect.left
							+ cropRect.right * scale, imageRect.top
							+ cropRect.bottom * scale, paint);
		}

		/**
		 * Inverse of getImageRect, clamped so a point outside the picture maps to its edge: x 100
		 * with left 0 and scale 0.8 gives 125.
		 */
		private int toBitmapX(float x, RectF imageRect) {
			return (int) Math.max(0, Math.min(bitmap.getWidth(),
					(x - imageRect.left) / getScale()));
		}

		private int toBitmapY(float y, RectF imageRect) {
			return (int) Math.max(0, Math.min(bitmap.getHeight(),
					(y - imageRect.top) / getScale()));
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				downX = event.getX();
				downY = event.getY();
			} else {
				RectF imageRect = getImageRect();
				int left = toBitmapX(Math.min(downX, event.getX()), imageRect);
				int top = toBitmapY(Math.min(downY, event.getY()), imageRect);
				int right = toBitmapX(Math.max(downX, event.getX()), imageRect);
				int bottom = toBitmapY(Math.max(downY, event.getY()), imageRect);
				// A tap spans nothing and keeps the previous rectangle.
				if (right > left && bottom > top) {
					cropRect.set(left, top, right, bottom);
					invalidate();
				}
			}
			return true;
		}
	}
}
