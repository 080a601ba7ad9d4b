package com.renlazo.birthdayframe.photocollage.listeners;

/**
 * A tap on a photo window: onImageSelected first, then onImagePick with the point where a picker
 * should open.
 */
public interface OnImagePickListener {

	void onImageSelected();

	void onImagePick(float x, float y);
}
