package com.renlazo.birthdayframe.photocollage.listeners;

/**
 * Told which page of a FramePagerAdapter was tapped.
 */
public interface OnFrameSelectListener {

	void onFrameSelect(int position);
}
