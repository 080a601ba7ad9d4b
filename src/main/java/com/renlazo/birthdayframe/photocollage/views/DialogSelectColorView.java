/*
 * Draws a colour swatch whose colour comes from its background, and while the view is selected
 * draws a grey square ring just inside its edges.
 */
package com.renlazo.birthdayframe.photocollage.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * A colour to choose, the colour of its background. A selected one is ringed.
 */
public class DialogSelectColorView extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public DialogSelectColorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
	}

	public int getColor() {
		// This cast only succeeds while the background is a ColorDrawable.
		return ((ColorDrawable) getBackground()).getColor();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isSelected()) {
			float width = getWidth() / 8f;
			paint.setStrokeWidth(width);
			paint.setColor(Color.GRAY);
			// Insetting by half the stroke keeps the ring inside the view: at 80 pixels wide the
			// stroke is 10, so the rectangle runs from 5 to 75.
			canvas.drawRect(width / 2, width / 2, getWidth() - width / 2,
					getHeight() - width / 2, paint);
		}
	}
}
