package com.renlazo.birthdayframe.photocollage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.renlazo.birthdayframe.photocollage.utils.ImageUtils;
import com.renlazo.birthdayframe.photocollage.views.CollageOverlayView;

/**
 * A text on the overlay, first centred in the width and height it is made with. It keeps the
 * dialog's font and colour indexes so that the dialog can be reopened on it.
 */
public class EditTexts implements CollageOverlayView.Item {

	private String text;
	private int fontIndex;
	private int colorIndex;
	private float x, y;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public EditTexts(String text, int width, int height, Context context) {
		this.text = text;
		x = width / 2f;
		y = height / 2f;
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(ImageUtils.dpToPx(28, context));
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getFontIndex() {
		return fontIndex;
	}

	public void setFontIndex(int fontIndex) {
		this.fontIndex = fontIndex;
	}

	public int getColorIndex() {
		return colorIndex;
	}

	public void setColorIndex(int colorIndex) {
		this.colorIndex = colorIndex;
	}

	public void setTypeface(Typeface typeface) {
		paint.setTypeface(typeface);
	}

	public void setColor(int color) {
		paint.setColor(color);
	}

	/**
	 * x and y are the centre of the text.
	 */
	private RectF getBounds() {
		float halfWidth = paint.measureText(text) / 2;
		Paint.FontMetrics metrics = paint.getFontMetrics();
		float halfHeight = (metrics.descent - metrics.ascent) / 2;
		return new RectF(x - halfWidth, y - halfHeight, x + halfWidth, y
				+ halfHeight);
	}

	@Override
	public void draw(Canvas canvas) {
		Paint.FontMetrics metrics = paint.getFontMetrics();
		canvas.drawText(text, x, y - (metrics.ascent + metrics.descent) / 2,
				paint);
	}

	@Override
	public boolean contains(float x, float y) {
		return getBounds().contains(x, y);
	}

	@Override
	public void moveBy(float dx, float dy) {
		x += dx;
		y += dy;
	}

	@Override
	public void scaleBy(float sx, float sy) {
		x *= sx;
		y *= sy;
	}
}
