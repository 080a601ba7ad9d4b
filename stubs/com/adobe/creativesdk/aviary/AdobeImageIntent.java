// Stand-in for the Adobe Creative SDK's image editor intent, which no registry here serves. The
// editor itself is not rebuilt: Builder gives the Intent that would start it, carrying the picture's
// Uri as its data. The editor answers with the edited picture's Uri under "extra-output-uri".
package com.adobe.creativesdk.aviary;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class AdobeImageIntent {

	public static final String ACTION_EDIT = "com.adobe.creativesdk.aviary.EDIT";

	public static class Builder {

		private Uri data;

		public Builder(Context context) {
		}

		public Builder setData(Uri data) {
			this.data = data;
			return this;
		}

		public Intent build() {
			return new Intent(ACTION_EDIT, data);
		}
	}
}
