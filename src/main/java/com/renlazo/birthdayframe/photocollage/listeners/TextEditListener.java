package com.renlazo.birthdayframe.photocollage.listeners;

import com.renlazo.birthdayframe.photocollage.EditTexts;

/**
 * Told which text on the overlay was tapped, so that it can be edited.
 */
public interface TextEditListener {

	void onTextEdit(EditTexts editText);
}
