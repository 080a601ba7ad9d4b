/*
 * Exercises the top bar by child index in R.id.topBar: 0 asks before leaving, 4 rates, 5 saves and
 * 6 shares. Saved pictures are looked for in the BirthdayFrame folder on external storage. A share
 * is checked by reading the chooser that the activity started and the ACTION_SEND intent inside
 * it.
 */
package com.renlazo.birthdayframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SaveShareTest extends EditorTestBase {

	/**
	 * anIncompleteCollageIsNotSaved accepts this folder either missing or empty.
	 */
	private final File folder = new File(
			Environment.getExternalStorageDirectory(), "BirthdayFrame");

	private void topButton(int index) {
		((ViewGroup) view(R.id.topBar)).getChildAt(index).performClick();
		// The click is settled here, so callers can assert straight after topButton returns.
		settle();
	}

	/**
	 * The ACTION_SEND that the chooser just started carries.
	 */
	private Intent sharedIntent() {
		// Reads only the next started activity, so it must be called right after one share action.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		return send;
	}

	@Test
	public void saveWritesTheEditingAreaAndOffersToShareIt() {
		startWithPhoto();
		topButton(5);
		File[] saved = folder.listFiles();
		assertEquals(1, saved.length);
		// The name must be MyBirthdayFrame, then groups of eight, six and three digits joined by
		// underscores, then .jpg.
		assertTrue(saved[0].getName().matches("MyBirthdayFrame\\d{8}_\\d{6}_\\d{3}\\.jpg"));
		Bitmap picture = BitmapFactory.decodeFile(saved[0].getPath());
		// The saved picture has exactly the editing layout's size.
		assertEquals(editingLayout().getWidth(), picture.getWidth());
		assertEquals(editingLayout().getHeight(), picture.getHeight());
		// The photo's red half, inside f7's pink border.
		int red = picture.getPixel(picture.getWidth() / 2 - 20, picture.getHeight() / 2);
		// JPEG compression shifts colours, so the channels are checked against margins, not exact
		// values.
		assertTrue(Color.red(red) > 200 && Color.blue(red) < 60);
		int border = picture.getPixel(3, 3);
		assertTrue(Color.red(border) > 180 && Color.green(border) < 60 && Color.blue(border) > 60);

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.imageButtonShareCollage).performClick();
		// Sharing from the dialog dismisses it and sends the very file that was just saved.
		assertFalse(dialog.isShowing());
		assertEquals(Uri.fromFile(saved[0]), sharedIntent().getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void anIncompleteCollageIsNotSaved() {
		start("predefinedCollage");
		topButton(5);
		assertEquals(activity.getString(R.string.collage_not_complete),
				ShadowToast.getTextOfLatestToast());
		// Passes when the folder was never created, or when it exists but holds no file.
		assertFalse(folder.exists() && folder.list().length > 0);
	}

	@Test
	public void shareHandsTheLastSharedPictureToAChooser() {
		startWithPhoto();
		topButton(6);
		// Share writes to this fixed name, not to a timestamped one.
		File shared = new File(folder, "MyBirthdayFrame_last_shared.jpg");
		assertTrue(BitmapFactory.decodeFile(shared.getPath()).getWidth() > 0);
		assertEquals(Uri.fromFile(shared), sharedIntent().getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void backUnwindsToolsThenTheGridThenAsksBeforeLeaving() {
		start("mannualCollage");
		tap(R.id.styleButton);
		// The first back press closes the style tools and returns to the main tool row.
		activity.onBackPressed();
		assertEquals(View.GONE, view(R.id.extraToolsParentlayout).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.toolsParentLayout).getVisibility());
		tap(R.id.framesButton);
		activity.onBackPressed();
		assertEquals(View.GONE, view(R.id.selectFrameMainView).getVisibility());
		// With nothing open, back shows the exit dialog. Its yes button only closes the dialog and
		// leaves the activity running.
		activity.onBackPressed();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.yesButtonSureToExit).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());
		// The top bar's first button shows the same dialog, and there the no button finishes the
		// activity.
		topButton(0);
		ShadowDialog.getLatestDialog().findViewById(R.id.noButtonSureToExit).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void rateOpensThisAppsStorePage() {
		start("mannualCollage");
		// With no store app installed, rate opens the store's web page.
		topButton(4);
		assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.renlazo.birthdayframe"),
				shadowOf(activity).getNextStartedActivity().getData());
		PackageInfo store = new PackageInfo();
		store.packageName = "com.android.vending";
		// Once a package named com.android.vending is installed, rate sends an ACTION_VIEW intent
		// with a market: URI instead.
		shadowOf(activity.getPackageManager()).installPackage(store);
		topButton(4);
		Intent market = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals(Uri.parse("market://details?id=com.renlazo.birthdayframe"), market.getData());
	}
}
