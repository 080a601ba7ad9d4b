/*
 * Drives the predefined-collage mode through its UI: picking gallery pictures into slots,
 * switching layouts from the count tabs and the thumbnail pager, styling corners and gaps, and
 * saving. The collage is always read as child 1 of the editing layout, and its slots as that
 * collage's children, so the slot assertions depend on that child order. pickInto is the shared
 * way to fill a slot: a touch at the slot's centre, a click on the gallery popup button, then an
 * OK answer to the pick request that click started. After a layout change, tests call settle
 * before they measure or snapshot views.
 */
package com.renlazo.birthdayframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.renlazo.birthdayframe.photocollage.utils.CollageConfig;
import com.renlazo.birthdayframe.photocollage.viewgroups.CollageViewGroup;
import com.renlazo.birthdayframe.photocollage.viewgroups.ThreeFrameViewGroup;
import com.renlazo.birthdayframe.photocollage.views.MultiFrameView;
import com.renlazo.birthdayframe.photocollage.views.SingleImageCollageView;
import com.renlazo.birthdayframe.photocollage.views.TwoFrameView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PredefinedTest extends EditorTestBase {

	/**
	 * Count tabs in order: index 0 lists every layout, and index n - 1 lists the layouts of n
	 * frames for n from 2 to 6. everyCountTabListsOneThumbnailForEachOfItsLayouts maps a count to
	 * an index with that rule.
	 */
	private static final int[] tabs = { R.id.allFramesSelectLayout,
			R.id.twoFramesSelectLayout, R.id.threeFramesSelectLayout,
			R.id.fourFramesSelectLayout, R.id.fiveFramesSelectLayout,
			R.id.sixFramesSelectLayout };

	private ViewGroup collage() {
		// Read fresh on each call, because choosing a layout puts a new view at child 1: the first
		// test sees a ThreeFrameViewGroup there after starting with two slots.
		return (ViewGroup) editingLayout().getChildAt(1);
	}

	private SingleImageCollageView slot(int index) {
		// Index is the child order inside the current collage. The cast fails when that child is
		// not a SingleImageCollageView, as in the custom layout whose child 0 is a TwoFrameView.
		return (SingleImageCollageView) collage().getChildAt(index);
	}

	/**
	 * Taps the middle of slot, picks from the gallery, and answers with a picture of color.
	 */
	private ShadowActivity.IntentForResult pickInto(View slot, int color) {
		// Coordinates are relative to the editing layout and come from the slot's own left and
		// top, so the view passed in must already be laid out. The hand-made window in
		// aPickedPictureLandsInTheTappedSlotOrWindow is laid out by hand for this reason.
		touch(editingLayout(), slot.getLeft() + slot.getWidth() / 2f,
				slot.getTop() + slot.getHeight() / 2f);
		popupButton(R.id.popupGalleryButtonimageView).performClick();
		// The pick request is returned so callers can check its request code: 1 for slot 1, and
		// 2000 for a window of a multi-frame view.
		ShadowActivity.IntentForResult pick = nextForResult();
		answer(pick, Activity.RESULT_OK, picked(picture(color, color)));
		return pick;
	}

	private int pages() {
		// Equals the number of layouts that the selected tab lists.
		return ((ViewPager) view(R.id.view_pager)).getAdapter().getCount();
	}

	@Test
	public void aLayoutFromTheTabsRebuildsTheCollageKeepingThePhotos() {
		start("predefinedCollage");
		// Slot 0 is filled first so the test can check that its photo survives both layout
		// switches.
		pickInto(slot(0), Color.RED);
		tap(R.id.collageButton);
		assertEquals(View.VISIBLE, view(R.id.selectFramesNumberLayout).getVisibility());
		// Opening the collage tools starts the pager on the list of all layouts.
		assertEquals(CollageConfig.allCollages.length, pages());
		view(R.id.threeFramesSelectLayout).performClick();
		assertEquals(CollageConfig.threeFrameCollages.length, pages());
		// The second layout of three is {3, 1}: three rows.
		tapPage(1);
		settle();
		assertTrue(collage() instanceof ThreeFrameViewGroup);
		assertEquals(3, collage().getChildCount());
		assertEquals(collage().getWidth(), slot(0).getWidth());
		// Each of the three rows takes a third of the height. The delta of 1 absorbs integer
		// rounding: a 1000-pixel collage gives 1000 / 3 = 333 against a row of 333 or 334.
		assertEquals(collage().getHeight() / 3, slot(0).getHeight(), 1);
		assertNotNull(slot(0).getImage());
		// Only slot 0 held a picture, so slot 0 alone carries one into the new layout.
		assertNull(slot(1).getImage());

		// The last layout of two is the custom {2, 1, 0}.
		view(R.id.twoFramesSelectLayout).performClick();
		tapPage(CollageConfig.twoFrameCollages.length - 1);
		settle();
		assertTrue(collage() instanceof CollageViewGroup);
		View frames = collage().getChildAt(0);
		assertTrue(frames instanceof TwoFrameView);
		// The red photo from slot 0 now fills the upper window of the two-frame view, sampled at
		// (5, 5).
		assertEquals(Color.RED, snapshot(frames).getPixel(5, 5));
	}

	@Test
	public void everyCountTabListsOneThumbnailForEachOfItsLayouts() {
		start("predefinedCollage");
		tap(R.id.collageButton);
		// Visits the counts 0, 2, 3, 4, 5 and 6. After 0 the step jumps straight to 2, because
		// tabs has no one-frame entry.
		for (int count = 0; count <= 6; count = count == 0 ? 2 : count + 1) {
			view(tabs[count == 0 ? 0 : count - 1]).performClick();
			int layouts = 0;
			for (int[] layout : CollageConfig.frameLayouts) {
				// A layout belongs to tab n when its first number is n. The two-frame tab also
				// takes any three-number layout that starts with 1. For example, {2, 1, 0} counts
				// for 2 through its first number.
				if (count == 0 || layout[0] == count
						|| (count == 2 && layout.length == 3 && layout[0] == 1)) {
					layouts++;
				}
			}
			assertEquals(layouts, pages());
			// Tapping every page checks that each thumbnail applies without throwing. The bound
			// pages() is read again on each pass.
			for (int page = 0; page < pages(); page++) {
				tapPage(page);
			}
		}
	}

	@Test
	public void aPickedPictureLandsInTheTappedSlotOrWindow() {
		start("predefinedCollage");
		settle();
		// Tapping slot 1 starts the pick with request code 1, and the picture lands in slot 1
		// while slot 0 stays empty.
		assertEquals(1, pickInto(slot(1), Color.BLUE).requestCode);
		assertNull(slot(0).getImage());
		assertEquals(Color.BLUE, slot(1).getImage().getPixel(5, 5));

		tap(R.id.collageButton);
		view(R.id.twoFramesSelectLayout).performClick();
		tapPage(CollageConfig.twoFrameCollages.length - 1);
		settle();
		MultiFrameView frames = (MultiFrameView) collage().getChildAt(0);
		// Only the lower window has a picture, so the view reports itself incomplete.
		assertFalse(frames.isComplete());
		// {2, 1, 0} lays its windows one above the other: slot 1's picture is in the lower.
		assertEquals(Color.BLUE, snapshot(frames).getPixel(5, frames.getHeight() - 5));
		// A view that is never attached, laid over the top half, gives pickInto the coordinates of
		// the upper window.
		View window = new View(activity);
		window.layout(0, 0, frames.getWidth(), frames.getHeight() / 2);
		// A tap inside a window of a multi-frame view starts its pick with code 2000 rather than a
		// slot index.
		assertEquals(2000, pickInto(window, Color.GREEN).requestCode);
		assertEquals(Color.GREEN, snapshot(frames).getPixel(5, 5));
		assertTrue(frames.isComplete());

		// A picture that replaces another keeps its slot, and the one it replaced is gone.
		pickInto(window, Color.RED);
		// Page 1 of the two-frame tab rebuilds separate slots from the windows: the upper window's
		// red goes to slot 0 and the lower window's blue to slot 1.
		tapPage(1);
		settle();
		assertEquals(Color.RED, slot(0).getImage().getPixel(5, 5));
		assertEquals(Color.BLUE, slot(1).getImage().getPixel(5, 5));
	}

	@Test
	public void aFrameTileFlipAndEditorLeaveTheSlotsAsTheyWere() {
		start("predefinedCollage");
		pickInto(slot(0), Color.RED);
		tap(R.id.framesButton);
		// frames[5] is f5, blue.
		frameTile(5).performClick();
		settle();
		// Child 2 is the frame layer, and (2, 2) falls on its border.
		assertEquals(Color.rgb(21, 101, 192), snapshot(editingLayout().getChildAt(2)).getPixel(2, 2));
		tap(R.id.flipButton);
		tap(R.id.editorButton);
		// The editor button starts no activity for result in this mode.
		assertNull(nextForResult());
		// After a frame change and a flip, slot 0 still holds red at (10, 100) and slot 1 is still
		// empty.
		assertEquals(Color.RED, slot(0).getImage().getPixel(10, 100));
		assertNull(slot(1).getImage());
	}

	@Test
	public void cornersAndGapChangeTheSlotsAndTheFrameViews() {
		start("predefinedCollage");
		pickInto(slot(0), Color.RED);
		tap(R.id.styleButton);
		tap(R.id.roundedCornersButton);
		View slider = view(R.id.stylesToolsSliderView);
		// A touch at the slider's right edge pushes the value to its end.
		touch(slider, slider.getWidth(), slider.getHeight() / 2f);
		// With rounded corners, the slot's corner pixel is transparent (0) while the middle of its
		// top edge stays red.
		assertEquals(0, snapshot(slot(0)).getPixel(1, 1));
		assertEquals(Color.RED, snapshot(slot(0)).getPixel(slot(0).getWidth() / 2, 1));
		tap(R.id.stylesToolsItemsOkImageView);
		tap(R.id.gapButton);
		touch(slider, slider.getWidth(), slider.getHeight() / 2f);
		// At the largest gap even the middle of the top edge is clear, so the picture is inset
		// from the slot's edge.
		assertEquals(0, snapshot(slot(0)).getPixel(slot(0).getWidth() / 2, 1));

		tap(R.id.collageButton);
		tapPage(0);
		settle();
		View frames = collage().getChildAt(0);
		// Page 0 of the full list is a frame view whose corner is red until a gap is applied to
		// it.
		assertEquals(Color.RED, snapshot(frames).getPixel(1, 1));
		tap(R.id.styleButton);
		tap(R.id.gapButton);
		touch(slider, slider.getWidth(), slider.getHeight() / 2f);
		// The same gap slider now clears that corner, so the gap reaches frame views as well as
		// slots.
		assertEquals(0, snapshot(frames).getPixel(1, 1));
	}

	@Test
	public void aPredefinedLayoutAfterACustomOneIsSavedOnceItsSlotsAreFull() {
		start("predefinedCollage");
		pickInto(slot(0), Color.RED);
		tap(R.id.collageButton);
		view(R.id.twoFramesSelectLayout).performClick();
		// Going through the custom layout and back to page 1 is the path under test. Both slots
		// must be full before saving.
		tapPage(CollageConfig.twoFrameCollages.length - 1);
		tapPage(1);
		settle();
		pickInto(slot(1), Color.BLUE);
		((ViewGroup) view(R.id.topBar)).getChildAt(5).performClick();
		settle();
		assertNull(ShadowToast.getTextOfLatestToast());
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.imageButtonLater));
	}
}
