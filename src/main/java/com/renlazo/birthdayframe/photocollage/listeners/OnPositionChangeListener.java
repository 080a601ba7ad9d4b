package com.renlazo.birthdayframe.photocollage.listeners;

/**
 * Told the slider's new value, 0 to 100.
 */
public interface OnPositionChangeListener {

	void onPositionChange(float position);
}
