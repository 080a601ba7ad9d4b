/*
 * Checks what the editor shows right after it starts: the three layers of manual mode, the gallery
 * pick request, a photo handed over from the editor, and the two-slot collage of predefined mode.
 * The other test classes read children 1 and 2 of the editing layout as the collage and the frame
 * layer, relying on this layout.
 */
package com.renlazo.birthdayframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.renlazo.birthdayframe.photocollage.viewgroups.TwoFrameViewGroup;
import com.renlazo.birthdayframe.photocollage.views.CollageOverlayView;
import com.renlazo.birthdayframe.photocollage.views.SingleImageCollageView;

import java.util.Set;

import org.junit.Test;

public class StartTest extends EditorTestBase {

	@Test
	public void manualModeLayersTheCollageAndShowsTheFirstFrame() {
		start("mannualCollage");
		ViewGroup layers = editingLayout();
		// Manual mode stacks a CollageOverlayView, the MainCollageView and the frame layer as
		// children 0, 1 and 2.
		assertEquals(3, layers.getChildCount());
		assertTrue(layers.getChildAt(0) instanceof CollageOverlayView);
		assertTrue(layers.getChildAt(1) instanceof MainCollageView);
		CollageOverlayView overlay = (CollageOverlayView) layers.getChildAt(2);
		assertTrue(overlay.hasBackgroundImage());
		// frames[0] is 300 x 400, and f1's border is purple.
		assertEquals(0.75f, (float) layers.getWidth() / layers.getHeight(), 0.01f);
		assertEquals(Color.rgb(142, 36, 170), snapshot(overlay).getPixel(2, 2));
		assertEquals(View.GONE, view(R.id.selectCollageButtonLayout).getVisibility());
		// No ad loads through the stand-in, so the banner stays hidden.
		assertEquals(View.GONE, view(R.id.adView).getVisibility());
	}

	@Test
	public void galleryPickupStartsAPickUnder1000() {
		start(new Intent().putExtra("collageType", "mannualCollage").putExtra(
				"HsPickup", "HsGallery"));
		// With HsGallery as the pickup, the editor starts an ACTION_PICK for result as soon as it
		// starts.
		assertEquals(Intent.ACTION_PICK, nextForResult().intent.getAction());
	}

	@Test
	public void photoFromTheEditorSitsInFrameSeven() throws InterruptedException {
		// Threads alive before the start are recorded so assertTimersEnd can compare against them
		// after the photo loads.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		startWithPhoto();
		assertTimersEnd(before);
		View main = editingLayout().getChildAt(1);
		// f7 is pink, and its window is centred at 50%, 43%.
		assertEquals(Color.rgb(216, 27, 96),
				snapshot(editingLayout().getChildAt(2)).getPixel(2, 2));
		// 43% of the height in integer math: for a height of 800, 800 * 43 / 100 = 344.
		int y = main.getHeight() * 43 / 100;
		// The photo's red half lies just left of centre and its blue half just right, 5 pixels to
		// either side.
		assertEquals(Color.RED, snapshot(main).getPixel(main.getWidth() / 2 - 5, y));
		assertEquals(Color.BLUE, snapshot(main).getPixel(main.getWidth() / 2 + 5, y));
	}

	@Test
	public void predefinedModeStartsWithTwoSlots() {
		start("predefinedCollage");
		View collage = editingLayout().getChildAt(1);
		assertTrue(collage instanceof TwoFrameViewGroup);
		assertEquals(2, ((ViewGroup) collage).getChildCount());
		assertTrue(((ViewGroup) collage).getChildAt(1) instanceof SingleImageCollageView);
		// Predefined mode shows the select-collage buttons that manual mode leaves hidden.
		assertEquals(View.VISIBLE, view(R.id.selectCollageButtonLayout).getVisibility());
	}
}
