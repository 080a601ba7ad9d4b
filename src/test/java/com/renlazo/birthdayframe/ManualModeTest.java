/*
 * Drives the editor in manual collage mode through the shared base. The tests cover choosing a
 * frame from the grid, adding and dragging a sticker, the corner and gap sliders, the aspect-ratio
 * buttons, flipping, and the round trip through the external image editor. Results are checked by
 * pixel colours in snapshots of the editing area's children. Child 1 holds the main photo and
 * child 2 the overlay that shows frames and stickers.
 */
package com.renlazo.birthdayframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.adobe.creativesdk.aviary.AdobeImageIntent;
import com.renlazo.birthdayframe.photocollage.utils.CollageConfig;

import java.io.File;
import java.util.Set;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

public class ManualModeTest extends EditorTestBase {

	private View main() {
		return editingLayout().getChildAt(1);
	}

	private View overlay() {
		return editingLayout().getChildAt(2);
	}

	@Test
	public void aFrameFromTheGridReshapesTheAreaAndMovesThePhoto() {
		startWithPhoto();
		tap(R.id.framesButton);
		assertEquals(View.VISIBLE, view(R.id.selectFrameMainView).getVisibility());
		// The grid holds two tiles per row, so its row count is half the frame count; frameTile
		// depends on the same pairing.
		assertEquals(CollageConfig.frames.length / 2,
				((ViewGroup) view(R.id.framesListLL)).getChildCount());
		// frames[5] is f5: 400 x 300, blue, its window centred at 35%, 50%.
		frameTile(5).performClick();
		// This waits for the area to be resized to the frame's shape before it is measured.
		settle();
		assertEquals(View.GONE, view(R.id.selectFrameMainView).getVisibility());
		assertEquals(4 / 3f, (float) editingLayout().getWidth()
				/ editingLayout().getHeight(), 0.01f);
		assertEquals(Color.rgb(21, 101, 192), snapshot(overlay()).getPixel(2, 2));
		Bitmap photo = snapshot(main());
		int x = main().getWidth() * 35 / 100;
		// Pixels five to either side of the 35% line straddle the photo's red and blue seam, which
		// shows the photo moved into the off-centre window.
		assertEquals(Color.RED, photo.getPixel(x - 5, main().getHeight() / 2));
		assertEquals(Color.BLUE, photo.getPixel(x + 5, main().getHeight() / 2));
	}

	@Test
	public void noFrameTileHidesTheFrameAndAnotherFrameShowsItAgain() {
		start("mannualCollage");
		tap(R.id.framesButton);
		frameTile(1).performClick();
		// Tile 1 removes the frame, so the overlay's corner is fully transparent.
		assertEquals(0, snapshot(overlay()).getPixel(2, 2));
		tap(R.id.framesButton);
		frameTile(2).performClick();
		settle();
		assertEquals(Color.rgb(239, 108, 0), snapshot(overlay()).getPixel(2, 2));
	}

	@Test
	public void aStickerIsAddedInTheMiddleAndTakesTheTouchesOnIt() {
		start("mannualCollage");
		tap(R.id.stickerButton);
		ViewPager pager = view(R.id.view_pager);
		assertEquals(CollageConfig.stickers.length, pager.getAdapter().getCount());
		tapPage(0);
		float x = overlay().getWidth() / 2f;
		float y = overlay().getHeight() / 2f;
		int yellow = Color.rgb(253, 216, 53);
		assertEquals(yellow, snapshot(overlay()).getPixel((int) x, (int) y));
		touch(editingLayout(), MotionEvent.ACTION_DOWN, x, y);
		touch(editingLayout(), MotionEvent.ACTION_MOVE, x + 60, y);
		touch(editingLayout(), MotionEvent.ACTION_UP, x + 60, y);
		Bitmap layer = snapshot(overlay());
		assertEquals(yellow, layer.getPixel((int) x + 60, (int) y));
		// After a 60-pixel drag, the sticker's colour sits at the new centre and is gone from 40
		// pixels left of the old one.
		assertNotEquals(yellow, layer.getPixel((int) x - 40, (int) y));
		// The sticker took the touch, so no photo picker opened; a touch on nothing reaches the
		// photo beneath, which opens one.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
		touch(editingLayout(), 40, 40);
		assertTrue(popupButton(R.id.popupGalleryButtonimageView).isShown());
		// OK closes the panel and the area grows back: the sticker keeps its place in it.
		float fx = (x + 60) / overlay().getWidth();
		float fy = y / overlay().getHeight();
		tap(R.id.sliderOkButton);
		settle();
		layer = snapshot(overlay());
		// The point is checked as a fraction of the overlay size, because the overlay is larger
		// once the panel closes and pixel offsets no longer match.
		assertEquals(yellow, layer.getPixel((int) (fx * layer.getWidth()), (int) (fy * layer.getHeight())));
		assertNotEquals(yellow, layer.getPixel((int) x + 60 - 40, (int) y - 40));
	}

	@Test
	public void cornersAndGapChangeTheMainPhoto() {
		startWithPhoto();
		// The square photo spans the width, centred at 43% of the height.
		int top = (int) (main().getHeight() * 0.43f - main().getWidth() / 2f);
		int middle = main().getHeight() * 43 / 100;
		// Two pixels inside the photo's top-left corner are red before any rounding.
		assertEquals(Color.RED, snapshot(main()).getPixel(2, top + 2));
		tap(R.id.styleButton);
		tap(R.id.roundedCornersButton);
		assertEquals(View.VISIBLE, view(R.id.stylesToolsItemsLayout).getVisibility());
		View slider = view(R.id.stylesToolsSliderView);
		// A touch at the slider's full width sets 100, the largest corner radius.
		touch(slider, slider.getWidth(), slider.getHeight() / 2f);
		assertEquals(Color.WHITE, snapshot(main()).getPixel(2, top + 2));
		// With no gap yet, the point a sixteenth of the width in on the left edge is still red.
		assertEquals(Color.RED, snapshot(main()).getPixel(main().getWidth() / 16, middle));
		tap(R.id.stylesToolsItemsOkImageView);
		assertEquals(View.VISIBLE, view(R.id.stylesToolsLayout).getVisibility());
		tap(R.id.gapButton);
		// A gap of 50 insets by an eighth of the side.
		touch(slider, slider.getWidth() / 2f, slider.getHeight() / 2f);
		// The same point that stayed red under rounding now lies in the white inset.
		assertEquals(Color.WHITE, snapshot(main()).getPixel(main().getWidth() / 16, middle));
		tap(R.id.sliderOkButton);
		assertEquals(View.VISIBLE, view(R.id.toolsParentLayout).getVisibility());
		// The slider's OK leaves the style tools entirely and brings back the main toolbar.
		assertEquals(View.GONE, view(R.id.extraToolsParentlayout).getVisibility());
	}

	@Test
	public void aspectRatioButtonsReshapeTheArea() {
		start("mannualCollage");
		tap(R.id.effectButton);
		assertEquals(View.VISIBLE, view(R.id.aspectRatiosLayout).getVisibility());
		// Each ratio pairs by index with the button in the next array.
		float[] ratios = { 1, 4 / 3f, 3 / 4f, 16 / 9f, 9 / 16f };
		int[] buttons = { R.id.aspectRatio1x1Layout, R.id.aspectRatio4x3Layout,
				R.id.aspectRatio3x4Layout, R.id.aspectRatio16x9Layout,
				R.id.aspectRatio9x16Layout };
		for (int i = 0; i < buttons.length; i++) {
			view(buttons[i]).performClick();
			settle();
			assertEquals(ratios[i], (float) editingLayout().getWidth()
					/ editingLayout().getHeight(), 0.01f);
		}
		view(R.id.aspectRatioFreeFormLayout).performClick();
		settle();
		View group = view(R.id.threeLayoutViewGroup1);
		// In free form the area fills the group that holds it.
		assertEquals(group.getWidth(), editingLayout().getWidth());
		assertEquals(group.getHeight(), editingLayout().getHeight());
	}

	@Test
	public void flipMirrorsTheMainPhoto() {
		startWithPhoto();
		tap(R.id.flipButton);
		Bitmap photo = ((MainCollageView) main()).getMainBitmap();
		// The check reads the stored bitmap, so the halves have swapped in the pixels themselves
		// and not only on screen.
		assertEquals(Color.BLUE, photo.getPixel(10, 100));
		assertEquals(Color.RED, photo.getPixel(190, 100));
	}

	@Test
	public void theEditedPhotoComesBackAsTheMainPhoto() throws InterruptedException {
		startWithPhoto();
		// Recording the threads alive now means assertTimersEnd looks only at timers started
		// during the editor round trip.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		tap(R.id.editorButton);
		ShadowActivity.IntentForResult started = nextForResult();
		assertEquals(56139, started.requestCode);
		assertEquals(AdobeImageIntent.ACTION_EDIT, started.intent.getAction());
		// The editor is handed a file that exists on disk.
		assertTrue(new File(started.intent.getData().getPath()).isFile());
		answer(started, BirthdayFrameEditActivity.RESULT_OK, new Intent().putExtra(
				"extra-output-uri", Uri.fromFile(new File(picture(Color.GREEN, Color.GREEN)))));
		settle();
		// Any timer thread started for the hand-off must have stopped.
		assertTimersEnd(before);
		Bitmap photo = ((MainCollageView) main()).getMainBitmap();
		assertEquals(Color.GREEN, photo.getPixel(photo.getWidth() / 2, photo.getHeight() / 2));
	}
}
