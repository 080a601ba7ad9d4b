package com.renlazo.birthdayframe;

import android.content.Intent;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;

/**
 * Starts the editor as its host would, under Robolectric, and writes a picture of the screen:
 * mvn -q test -Dtest=StartEditor -DcollageType=mannualCollage (or predefinedCollage), with
 * -DHsPickup=HsGallery or HsCamera, or -Dimage=path for a photo from the editor.
 */
public class StartEditor extends EditorTestBase {

	@Test
	public void startEditor() throws Exception {
		String collageType = System.getProperty("collageType", "mannualCollage");
		Intent intent = new Intent().putExtra("collageType", collageType)
				.putExtra("HsPickup", System.getProperty("HsPickup"));
		if (System.getProperty("image") != null) {
			intent.putExtra("from editor", true).putExtra("image",
					System.getProperty("image"));
		}
		start(intent);
		Bitmap bitmap = snapshot(activity.getWindow().getDecorView());
		File file = new File("target/screen-" + collageType + ".png");
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println(file.getAbsolutePath());
	}
}
