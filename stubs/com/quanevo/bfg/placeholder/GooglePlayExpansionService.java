package com.quanevo.bfg.placeholder;

import android.util.Log;

/**
 * Stand-in for Google Play's expansion-file service. Google Play only serves the file to a licensed
 * install, and no licence can be had here, so every request is refused.
 */
public class GooglePlayExpansionService {
	private static final String TAG = "GooglePlayExpansionService";

	public static boolean requestDownload( final String packageName, final String fileName ) {
		Log.w(TAG, "refused " + fileName + " for " + packageName + ": not licensed");
		return false;
	}
}
