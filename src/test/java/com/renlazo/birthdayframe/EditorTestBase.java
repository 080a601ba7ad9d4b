package com.renlazo.birthdayframe;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Set;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Drives the editing screen as a person would: touches, clicks, and the other side of each
 * startActivityForResult played back.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class EditorTestBase {

	protected BirthdayFrameEditActivity activity;

	/**
	 * The device's media store, as far as the framework asks it: for an app that targets an
	 * older SDK, a file: Uri handed to the camera is scanned first, and the scan answers with the
	 * file's Uri.
	 */
	public static class MediaStoreProvider extends ContentProvider {

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection,
				String[] selectionArgs, String sortOrder) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection,
				String[] selectionArgs) {
			return 0;
		}
	}

	@Before
	public void setUpMediaStore() {
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
	}

	protected void start(String collageType) {
		start(new Intent().putExtra("collageType", collageType));
	}

	protected void start(Intent intent) {
		activity = Robolectric.buildActivity(BirthdayFrameEditActivity.class,
				intent).setup().get();
		settle();
	}

	/**
	 * Starts manual mode with a photo handed over from the editor: left half red, right half
	 * blue.
	 */
	protected void startWithPhoto() {
		start(new Intent().putExtra("collageType", "mannualCollage")
				.putExtra("from editor", true)
				.putExtra("image", picture(0xffff0000, 0xff0000ff)));
	}

	/**
	 * Lets the screen's timer threads run, then what they and the clock posted.
	 */
	protected void settle() {
		try {
			Thread.sleep(800);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/**
	 * Fails if a timer thread that is not among before is still alive a second later.
	 */
	protected static void assertTimersEnd(Set<Thread> before) throws InterruptedException {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (!before.contains(thread) && thread.getName().startsWith("Timer-")) {
				thread.join(1000);
				assertFalse(thread.isAlive());
			}
		}
	}

	@SuppressWarnings("unchecked")
	protected <T extends View> T view(int id) {
		return (T) activity.findViewById(id);
	}

	protected ViewGroup editingLayout() {
		return view(R.id.editingLayout);
	}

	/**
	 * A press and release at x, y of view, then what they posted.
	 */
	protected static void touch(View view, float x, float y) {
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		touch(view, MotionEvent.ACTION_UP, x, y);
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	protected static void tap(View view) {
		touch(view, view.getWidth() / 2f, view.getHeight() / 2f);
	}

	protected void tap(int id) {
		tap(view(id));
	}

	protected View frameTile(int index) {
		return ((ViewGroup) ((ViewGroup) view(R.id.framesListLL))
				.getChildAt(index / 2)).getChildAt(index % 2);
	}

	/**
	 * Taps page position of the pager, made as the pager makes it.
	 */
	protected void tapPage(int position) {
		ViewPager pager = view(R.id.view_pager);
		((View) pager.getAdapter().instantiateItem(new FrameLayout(activity),
				position)).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static View popupButton(int id) {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication())
				.getLatestPopupWindow();
		return popup.getContentView().findViewById(id);
	}

	protected static View dialogView(int id) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog.findViewById(id);
	}

	protected ShadowActivity.IntentForResult nextForResult() {
		return shadowOf(activity).getNextStartedActivityForResult();
	}

	/**
	 * Answers the activity started for a result with resultCode and data.
	 */
	protected void answer(ShadowActivity.IntentForResult started,
			int resultCode, Intent data) {
		shadowOf(activity).receiveResult(started.intent, resultCode, data);
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static Intent picked(String path) {
		return new Intent().setData(Uri.fromFile(new File(path)));
	}

	protected static Bitmap snapshot(View view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	protected static Bitmap solid(int color) {
		Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		return bitmap;
	}

	/**
	 * A 200 x 200 PNG, left half left, right half right.
	 */
	protected static String picture(int left, int right) {
		Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(right);
		Canvas canvas = new Canvas(bitmap);
		canvas.clipRect(0, 0, 100, 200);
		canvas.drawColor(left);
		try {
			File file = File.createTempFile("picture", ".png");
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			return file.getAbsolutePath();
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
	}
}
