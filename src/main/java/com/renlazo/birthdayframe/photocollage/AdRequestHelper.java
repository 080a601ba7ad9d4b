package com.renlazo.birthdayframe.photocollage;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

/**
 * Builds the request that every ad of the app loads with.
 */
public class AdRequestHelper {

	public static AdRequest buildAdRequest(Context context) {
		return new AdRequest.Builder().build();
	}
}
