/*
 * Drives GameActivity through Robolectric and checks outcomes in the log. BFGIntegration,
 * GameCoreLib and GooglePlayExpansionService log each call, and logs() filters those lines by tag
 * and pattern. Every test grants storage, but only the tests that need the engine put the main
 * expansion file in place. Without the file, each check for it is refused.
 */
package com.quanevo.bfg.placeholder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.security.Permission;
import java.util.Arrays;

/**
 * Jobs 4 to 8: lifecycle, keys, input, exit and reload.
 */
public class ActivityJobsTest extends GameTestBase {
	/**
	 * Only these bits are compared, masked, because the view also carries the LAYOUT flags.
	 */
	private static final int HIDDEN_BARS = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
			| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

	@Test
	public void lifecycleReachesListenersDownloaderAndView() throws Exception {
		grantStorage();
		ActivityController<GameActivity> controller = launch();
		GameActivity activity = controller.get();
		// The listener log must show onNewIntent before this pause and the second onResume.
		controller.newIntent(new Intent("again")).pause().resume();
		activity.onActivityResult(7, Activity.RESULT_OK, null);
		// Cleared first so the check below proves that windowFocusChanged set the flags again.
		activity.mView.setSystemUiVisibility(0);
		controller.windowFocusChanged(true);
		controller.stop().destroy();

		assertEquals(HIDDEN_BARS, activity.mView.getSystemUiVisibility() & HIDDEN_BARS);
		// The pattern takes a callback name plus an optional " 7". onActivityResult's request code
		// is kept this way, while the intent text after onNewIntent and the null after onCreate
		// are cut off.
		assertEquals(Arrays.asList("onCreate", "onStart", "onResume", "onNewIntent", "onPause", "onResume",
				"onActivityResult 7", "onStop", "onDestroy"), logs("BFGIntegration", "on\\w+( 7)?"));
		// Only onStart and onStop appear under the downloader's tag, because checks that miss log
		// under GooglePlayExpansionService instead.
		assertEquals(Arrays.asList("onStart", "onStop"), logs("GooglePlayObbDownloaderClient", "on\\w+"));
		// Each resume looked for the missing file again.
		assertEquals(3, logs("GooglePlayExpansionService", "refused").size());
	}

	@Test
	public void backQueuesMessage1001AndMenuIsConsumed() throws Exception {
		grantStorage();
		putMainObb();
		GameActivity activity = launch().get();
		// Down and up are both sent, as in a real back press, and the activity must still be open
		// afterwards.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(activity.isFinishing());
		// MENU has no character, so GameView passes it on, and dispatchKeyEvent must still report
		// it as consumed.
		assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));

		// Messages reach GameCoreLib only when frames run; two frames with a single "onMessage
		// 1001" show that the message is passed on once, not once per frame.
		drawFrames(activity, 2);
		assertEquals(Arrays.asList("onMessage 1001"), logs("GameCoreLib", "onMessage.*"));
	}

	@Test
	public void touchesAndTypedCharactersReachTheEngineInOrder() throws Exception {
		grantStorage();
		putMainObb();
		GameActivity activity = launch().get();
		long now = SystemClock.uptimeMillis();
		// With one pointer the id is 0, at x 10 and y 20; GameView.onTouchEvent queues a copy of
		// the event.
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 20, 0));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 20, 0));
		// Nothing reaches the engine before a frame, because input runs only when the GL side
		// drains the queue.
		assertTrue(logs("GameCoreLib", "onTouch|onChar").isEmpty());

		drawFrames(activity, 2);
		// ACTION_DOWN is 0 and ACTION_UP is 1, each for pointer id 0, and the key in between gives
		// character 97.
		assertEquals(Arrays.asList("onTouch 0 0 10.0,20.0", "onChar 97", "onTouch 1 0 10.0,20.0"),
				logs("GameCoreLib", "onTouch.*|onChar.*"));
	}

	@Test
	public void exitClearsFirstRunTellsListenersAndKillsTheProcess() throws Exception {
		grantStorage();
		GameActivity activity = launch().get();
		// An array so the anonymous SecurityManager can write to it; the -1 left in place would
		// show that exit was never attempted.
		final int[] exitStatus = { -1 };
		SecurityManager previous = System.getSecurityManager();
		// checkPermission allows everything, so only exit is intercepted, and throwing from
		// checkExit keeps System.exit from ending the JVM.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission( final Permission permission ) {
			}

			@Override
			public void checkExit( final int status ) {
				exitStatus[0] = status;
				throw new SecurityException("exit kept from ending the test run");
			}
		});
		try {
			// The assertions after this expect ExitGame to have cleared firstrun, called
			// onBackPressed once, killed this process and asked System.exit for status 1.
			JProxy.ExitGame();
		}
		finally {
			// Restored in finally so a failure inside ExitGame cannot leave the permissive manager
			// in place for later tests.
			System.setSecurityManager(previous);
		}
		assertFalse(activity.prefs.getBoolean("firstrun", true));
		assertEquals(1, logs("BFGIntegration", "onBackPressed").size());
		// Robolectric's ShadowProcess records killProcess instead of ending the JVM.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		assertEquals(1, exitStatus[0]);
	}

	@Test
	public void reloadReplacesTheListenerWithTheSavedState() throws Exception {
		grantStorage();
		// The saved Bundle must reach the new listener's onCreate, where its toString appears in
		// the log as Bundle[{level=3}].
		Bundle saved = new Bundle();
		saved.putInt("level", 3);
		GameActivity activity = launch(saved).get();
		ActivityEventListener old = activity.m_ActivityListeners.get(0);
		// Cleared so only the reload's own lines are compared.
		ShadowLog.clear();
		activity.onNeedReloadBFG();

		assertEquals(1, activity.m_ActivityListeners.size());
		assertNotSame(old, activity.m_ActivityListeners.get(0));
		// The expected order is: old listener destroyed, new one created, then given onCreate with
		// the saved state, then onStart.
		assertEquals(Arrays.asList("onDestroy", "created", "onCreate Bundle[{level=3}]", "onStart"),
				logs("BFGIntegration", "onCreate.*|\\w+"));
	}
}
