package com.renlazo.birthdayframe.photocollage.utils;

import android.net.Uri;

/**
 * Told the Uri of a picture once ImageUtils.saveImage has written it.
 */
public interface OnImageSavedListener {

	void onImageSaved(Uri uri);
}
