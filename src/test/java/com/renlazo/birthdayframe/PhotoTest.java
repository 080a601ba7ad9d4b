/*
 * Tests how photos reach the editor: a gallery pick and a camera capture, each followed by the
 * crop screen. Other tests drag a selection on the crop screen, cancel it, and open and close the
 * help screen. crop() checks that the next activity started for a result is the crop screen, with
 * request code 200 and the picked path. The tests supply the crop result through CropActivity's
 * static croppedBitmap and croppedImagePath before answering with a null intent.
 */
package com.renlazo.birthdayframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.renlazo.birthdayframe.photocollage.CropActivity;
import com.renlazo.birthdayframe.photocollage.HelpActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class PhotoTest extends EditorTestBase {

	private ShadowActivity.IntentForResult crop(String picked) {
		ShadowActivity.IntentForResult started = nextForResult();
		assertEquals(200, started.requestCode);
		assertEquals(CropActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(picked, started.intent.getStringExtra("image"));
		return started;
	}

	@Test
	public void aPickedAndCroppedPhotoBecomesTheMainPhoto() throws Exception {
		start("mannualCollage");
		View main = editingLayout().getChildAt(1);
		// A touch on the empty main area opens the photo-source popup.
		touch(editingLayout(), 60, 60);
		popupButton(R.id.popupGalleryButtonimageView).performClick();
		ShadowActivity.IntentForResult pick = nextForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals(1000, pick.requestCode);
		String path = picture(Color.RED, Color.RED);
		answer(pick, Activity.RESULT_OK, picked(path));
		ShadowActivity.IntentForResult crop = crop(path);

		// The result intent is null, so the green picture can reach the editor only through these
		// static fields.
		CropActivity.croppedBitmap = solid(Color.GREEN);
		CropActivity.croppedImagePath = path;
		answer(crop, Activity.RESULT_OK, null);
		// frames[0]'s window is centred at 50%, 50%.
		assertEquals(Color.GREEN, snapshot(main).getPixel(main.getWidth() / 2, main.getHeight() / 2));
		// Help opens after the first photo is placed.
		assertEquals(HelpActivity.class.getName(), shadowOf(activity).getNextStartedActivity()
				.getComponent().getClassName());

		// The camera writes its picture to the file it was given; the help opens no more.
		((ViewGroup) view(R.id.topBar)).getChildAt(2).performClick();
		ShadowActivity.IntentForResult camera = nextForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The output Uri is a file Uri, so its path names the file to fill.
		FileOutputStream out = new FileOutputStream(output.getPath());
		solid(Color.BLUE).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		answer(camera, Activity.RESULT_OK, null);
		// The crop screen gets the same file that EXTRA_OUTPUT named.
		crop = crop(output.getPath());
		CropActivity.croppedBitmap = solid(Color.BLUE);
		// Clearing the started activities lets the last assertion show that help does not open a
		// second time.
		shadowOf(activity).clearNextStartedActivities();
		answer(crop, Activity.RESULT_OK, null);
		assertEquals(Color.BLUE, snapshot(main).getPixel(main.getWidth() / 2, main.getHeight() / 2));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void theCropScreenReturnsTheMarkedPartOrNothing() {
		String path = picture(Color.RED, Color.BLUE);
		Intent intent = new Intent().putExtra("image", path);
		CropActivity crop = Robolectric.buildActivity(CropActivity.class, intent).setup().get();
		View area = ((ViewGroup) crop.findViewById(R.id.cropArea)).getChildAt(0);
		// The 200 x 200 picture is fitted and centred: drag over its left half.
		float scale = Math.min(area.getWidth(), area.getHeight()) / 200f;
		float left = (area.getWidth() - 200 * scale) / 2;
		float top = (area.getHeight() - 200 * scale) / 2;
		touch(area, MotionEvent.ACTION_DOWN, left, top);
		touch(area, MotionEvent.ACTION_MOVE, left + 60 * scale, top + 120 * scale);
		// Down at the picture's top-left and up at its bottom middle select its left half, 100 ×
		// 200 in picture pixels; the move between them is only a midpoint.
		touch(area, MotionEvent.ACTION_UP, left + 100 * scale, top + 200 * scale);
		crop.findViewById(R.id.doneCropButton).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
		assertTrue(crop.isFinishing());
		Bitmap part = CropActivity.croppedBitmap;
		// A tolerance of 1 allows for rounding when screen coordinates are scaled back to picture
		// pixels.
		assertEquals(100, part.getWidth(), 1);
		assertEquals(200, part.getHeight(), 1);
		// The bottom-right of the cropped part is still red, so the crop did not reach the blue
		// half.
		assertEquals(Color.RED, part.getPixel(part.getWidth() - 2, part.getHeight() - 2));
		// The saved file has the same width as the cropped bitmap.
		assertEquals(part.getWidth(), BitmapFactory.decodeFile(CropActivity.croppedImagePath).getWidth());

		crop = Robolectric.buildActivity(CropActivity.class, intent).setup().get();
		crop.findViewById(R.id.cancelCropButton).performClick();
		// Cancel finishes the screen with RESULT_CANCELED and no cropped result.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
		assertTrue(crop.isFinishing());
	}

	@Test
	public void theHelpScreenOpensFromHelpAndCloses() {
		start("mannualCollage");
		((ViewGroup) view(R.id.topBar)).getChildAt(3).performClick();
		Intent help = shadowOf(activity).getNextStartedActivity();
		// The help intent carries the FrameHelp flag set to true.
		assertTrue(help.getBooleanExtra("FrameHelp", false));
		HelpActivity screen = Robolectric.buildActivity(HelpActivity.class, help).setup().get();
		screen.findViewById(R.id.closeHelpButton).performClick();
		assertTrue(screen.isFinishing());
	}
}
