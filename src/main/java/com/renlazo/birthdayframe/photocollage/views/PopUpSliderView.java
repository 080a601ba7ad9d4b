/*
 * Draws a track inset by the thumb radius, a coloured fill up to the thumb and a round thumb. Each
 * touch is mapped to a 0 to 100 position, which is stored, redrawn and reported to the listener.
 * setThumb sets the position from outside without calling the listener.
 */
package com.renlazo.birthdayframe.photocollage.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.renlazo.birthdayframe.photocollage.listeners.OnPositionChangeListener;

/**
 * A horizontal slider from 0 to 100. Dragging the thumb tells the listener the new value.
 */
public class PopUpSliderView extends View {

	private float position;
	private OnPositionChangeListener onPositionChangeListener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PopUpSliderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnPositionChangeListener(
			OnPositionChangeListener onPositionChangeListener) {
		this.onPositionChangeListener = onPositionChangeListener;
	}

	public void setThumb(float position) {
		this.position = position;
		invalidate();
	}

	private float getThumbRadius() {
		return getHeight() / 3f;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float radius = getThumbRadius();
		float y = getHeight() / 2f;
		paint.setStrokeWidth(radius / 3);
		paint.setColor(Color.LTGRAY);
		canvas.drawLine(radius, y, getWidth() - radius, y, paint);
		// For a view 300 wide and 60 high, the radius is 20, so a position of 50 maps to 20 + 0.5
		// × 260 = 150.
		float x = radius + position / 100 * (getWidth() - 2 * radius);
		paint.setColor(0xffffb300);
		canvas.drawLine(radius, y, x, y, paint);
		canvas.drawCircle(x, y, radius, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float radius = getThumbRadius();
		// This inverts the mapping in onDraw. Down, move and up events all move the thumb, and
		// values past either end are clamped to 0 or 100.
		float value = (event.getX() - radius) * 100 / (getWidth() - 2 * radius);
		setThumb(Math.max(0, Math.min(100, value)));
		if (onPositionChangeListener != null) {
			onPositionChangeListener.onPositionChange(position);
		}
		return true;
	}
}
