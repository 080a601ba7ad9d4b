package com.renlazo.birthdayframe.photocollage;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.renlazo.birthdayframe.R;

/**
 * How frames work, opened with "FrameHelp". Its button or back closes it.
 */
public class HelpActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_activity);
		findViewById(R.id.closeHelpButton).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}
}
