/*
 * Its lifecycle methods mirror the activity's, but only onCreate and onResume look for the file;
 * onStart and onStop just log. Once the file is found, m_bResourcesReady stops all further checks,
 * so onObbResourceReady fires at most once. Until then, every check that misses asks Google Play
 * again.
 */
package com.quanevo.bfg.placeholder;

import android.util.Log;

/**
 * Finds the main expansion file on storage, or asks Google Play for it while it is missing. Once
 * the file is there, the game activity is told, once in all.
 */
public class GooglePlayObbDownloaderClient {
	private static final String TAG = "GooglePlayObbDownloaderClient";
	private boolean m_bResourcesReady = false;

	public void onCreate() {
		checkMainObb();
	}

	public void onStart() {
		Log.v(TAG, "onStart");
	}

	public void onResume() {
		checkMainObb();
	}

	public void onStop() {
		Log.v(TAG, "onStop");
	}

	private void checkMainObb() {
		if (m_bResourcesReady) {
			return;
		}
		String srMainObb = JProxy.getExternalResourcesPathMainObb();
		if (JProxy.checkIfFileExist(srMainObb)) {
			m_bResourcesReady = true;
			App.getApp().getGameActivity().onObbResourceReady();
		}
		else if (!GooglePlayExpansionService.requestDownload(App.getApp().getPackageName(), JProxy.getMainObbFileName())) {
			Log.e(TAG, "Google Play refused the expansion file " + srMainObb);
		}
	}
}
