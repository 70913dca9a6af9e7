package com.quanevo.bfg.placeholder;

import android.util.Log;

/**
 * Stand-in for the native engine's entry points. The engine is not here: each call is only logged,
 * and nothing is drawn.
 */
public class GameCoreLib {
	private static final String TAG = "GameCoreLib";

	public static void onSurfaceCreated() {
		Log.i(TAG, "onSurfaceCreated");
	}

	public static void onSurfaceChanged( final int width, final int height ) {
		Log.i(TAG, "onSurfaceChanged " + width + "x" + height);
	}

	public static void init( final String srJavaPath, final int width, final int height ) {
		Log.i(TAG, "init " + srJavaPath + " " + width + "x" + height);
	}

	public static void render() {
		Log.i(TAG, "render");
	}

	public static void onMessage( final int nMessage ) {
		Log.i(TAG, "onMessage " + nMessage);
	}

	public static void onTouch( final int nAction, final int nPointerId, final float x, final float y ) {
		Log.i(TAG, "onTouch " + nAction + " " + nPointerId + " " + x + "," + y);
	}

	public static void onChar( final int nUnicodeChar ) {
		Log.i(TAG, "onChar " + nUnicodeChar);
	}
}
