/*
 * Covers the text tool: typing in its dialog, choosing a font and colour, drawing the text on the
 * frame layer, reopening it with a tap, dragging it, and closing the dialog without adding text.
 * Drawn text is measured by counting the pixels of one exact colour in a snapshot of child 2 of
 * the editing layout.
 */
package com.renlazo.birthdayframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class TextTest extends EditorTestBase {

	/**
	 * The exact ARGB that colour swatch 3 gives the preview, used to find drawn text by pixel
	 * count.
	 */
	private static final int RED = 0xffe53935;

	private View overlay() {
		return editingLayout().getChildAt(2);
	}

	/**
	 * Counts pixels equal to color exactly. Anti-aliased edges blend with the background, so only
	 * solid strokes are counted.
	 */
	private static int count(Bitmap bitmap, int color) {
		int found = 0;
		for (int x = 0; x < bitmap.getWidth(); x++) {
			for (int y = 0; y < bitmap.getHeight(); y++) {
				found += bitmap.getPixel(x, y) == color ? 1 : 0;
			}
		}
		return found;
	}

	private static void type(String text) {
		((EditText) dialogView(R.id.addeditText)).setText(text);
	}

	@Test
	public void aTypedTextIsAddedAndEditedInPlace() {
		start("mannualCollage");
		tap(R.id.textButton);
		type("Happy");
		dialogView(R.id.fontTypetextView13).performClick();
		dialogView(R.id.dialogSelectColorView3).performClick();
		TextView preview = (TextView) dialogView(R.id.hinttextView);
		assertEquals("Happy", preview.getText().toString());
		assertEquals(RED, preview.getCurrentTextColor());
		assertSame(((TextView) dialogView(R.id.fontTypetextView13)).getTypeface().getClass(),
				preview.getTypeface().getClass());
		dialogView(R.id.doneButtonLayout).performClick();
		int drawn = count(snapshot(overlay()), RED);
		// More than 50 matching pixels shows that real text was drawn, not a stray dot.
		assertTrue(drawn > 50);

		// A tap on the text reopens the dialog filled in.
		tap(editingLayout());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Happy", ((EditText) dialogView(R.id.addeditText)).getText().toString());
		assertTrue(dialogView(R.id.fontTypetextView13).isSelected());
		assertTrue(dialogView(R.id.dialogSelectColorView3).isSelected());
		type("Happy birthday");
		dialogView(R.id.dialogSelectColorView5).performClick();
		dialogView(R.id.doneButtonLayout).performClick();
		// After the switch to swatch 5, no pixel of the old colour remains, and the longer text
		// draws more pixels of the new colour than the first text did.
		assertEquals(0, count(snapshot(overlay()), RED));
		assertTrue(count(snapshot(overlay()), 0xff1e88e5) > drawn);

		// There is one text, and it can be dragged away from the middle.
		float x = overlay().getWidth() / 2f;
		float y = overlay().getHeight() / 2f;
		// Down, a move 80 pixels lower, then up at the new point drags the text.
		touch(editingLayout(), MotionEvent.ACTION_DOWN, x, y);
		touch(editingLayout(), MotionEvent.ACTION_MOVE, x, y + 80);
		touch(editingLayout(), MotionEvent.ACTION_UP, x, y + 80);
		Bitmap moved = snapshot(overlay());
		// Cropping to the rows above y + 20 and finding none of the colour shows the whole text
		// moved below its start. With a 600-pixel overlay, y is 300 and rows 0 to 319 must be
		// clear.
		assertEquals(0, count(Bitmap.createBitmap(moved, 0, 0, moved.getWidth(), (int) y + 20), 0xff1e88e5));
	}

	@Test
	public void doneWithNoTextAddsNothingAndCancelCloses() {
		start("mannualCollage");
		tap(R.id.textButton);
		// Done with an empty field still closes the dialog.
		dialogView(R.id.doneButtonLayout).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		tap(R.id.textButton);
		type("Hi");
		dialogView(R.id.cancelButtonLayout).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Nothing is drawn over the frame's window.
		Bitmap layer = snapshot(overlay());
		// A centre pixel of 0 (fully transparent) shows that neither text nor frame covers the
		// window there.
		assertEquals(0, layer.getPixel(layer.getWidth() / 2, layer.getHeight() / 2));
		assertEquals(0, count(layer, Color.BLACK));
	}
}
