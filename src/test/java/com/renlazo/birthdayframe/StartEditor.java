package com.renlazo.birthdayframe;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the editor as its host would, under Robolectric, and writes a picture of the screen:
 * mvn -q test -Dtest=StartEditor -DcollageType=mannualCollage (or predefinedCollage), with
 * -DHsPickup=HsGallery or HsCamera, or -Dimage=path for a photo from the editor.
 */
@RunWith(RobolectricTestRunner.class)
public class StartEditor {

	@Test
	public void start() throws Exception {
		String collageType = System.getProperty("collageType", "mannualCollage");
		Intent intent = new Intent().putExtra("collageType", collageType)
				.putExtra("HsPickup", System.getProperty("HsPickup"));
		if (System.getProperty("image") != null) {
			intent.putExtra("from editor", true).putExtra("image",
					System.getProperty("image"));
		}
		BirthdayFrameEditActivity activity = Robolectric.buildActivity(
				BirthdayFrameEditActivity.class, intent).setup().get();
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
		View screen = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(),
				screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File file = new File("target/screen-" + collageType + ".png");
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println(file.getAbsolutePath());
	}
}
