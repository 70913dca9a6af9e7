/*
 * Each listener callback writes one info log line under a single tag, and the constructor logs the
 * activity's simple class name; onActivityResult logs only its two codes, not the data Intent.
 */
package com.quanevo.bfg.placeholder;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for the publisher SDK's integration (ads, analytics, sign-in). The SDK is not here: each
 * callback is only logged.
 */
public class BFGIntegration implements ActivityEventListener {
	private static final String TAG = "BFGIntegration";

	public BFGIntegration( final GameActivity activity ) {
		Log.i(TAG, "created for " + activity.getClass().getSimpleName());
	}

	@Override
	public void onCreate( final Bundle savedInstanceState ) {
		Log.i(TAG, "onCreate " + savedInstanceState);
	}

	@Override
	public void onStart() {
		Log.i(TAG, "onStart");
	}

	@Override
	public void onPause() {
		Log.i(TAG, "onPause");
	}

	@Override
	public void onResume() {
		Log.i(TAG, "onResume");
	}

	@Override
	public void onNewIntent( final Intent intent ) {
		Log.i(TAG, "onNewIntent " + intent);
	}

	@Override
	public void onStop() {
		Log.i(TAG, "onStop");
	}

	@Override
	public void onDestroy() {
		Log.i(TAG, "onDestroy");
	}

	@Override
	public void onActivityResult( final int requestCode, final int resultCode, final Intent data ) {
		Log.i(TAG, "onActivityResult " + requestCode + " " + resultCode);
	}

	@Override
	public void onBackPressed() {
		Log.i(TAG, "onBackPressed");
	}
}
