/*
 * Gives each test the same start: JProxy's static paths are reset, the activity is found from the
 * manifest's launcher entry, and frames are driven by hand. Results are then read back from the
 * log through logs(), because BFGIntegration, GameCoreLib and GooglePlayExpansionService report
 * through Log.
 */
package com.quanevo.bfg.placeholder;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Surface;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Starts the game as Android does: the manifest's App, then its launcher activity. The GL thread's
 * part (surface callbacks and frames) is played by drawFrames, since Robolectric makes no surface.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public abstract class GameTestBase {
	protected App m_App;

	@Before
	public void setUpGame() {
		// Static fields outlive a single test; resetting them keeps a path found earlier, such as
		// the resources path JProxyTest caches, from leaking into the next test.
		JProxy.m_srDocumentsPath = "";
		JProxy.m_srExternalResourcesPath = "";
		m_App = (App) RuntimeEnvironment.getApplication();
	}

	protected void grantStorage() {
		// Needed before launch for startup to get past the permission step; tests that skip it see
		// the permission request instead.
		shadowOf(m_App).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	protected void putMainObb() throws Exception {
		// Only the file's existence is checked, so an empty file is enough.
		File obb = new File(JProxy.getExternalResourcesPathMainObb());
		// The folder does not exist on fresh Robolectric storage, and createNewFile would throw
		// IOException without it.
		obb.getParentFile().mkdirs();
		obb.createNewFile();
	}

	protected ActivityController<GameActivity> launch() throws Exception {
		return launch(null);
	}

	protected ActivityController<GameActivity> launch( final Bundle savedInstanceState ) throws Exception {
		// Read from the manifest rather than naming GameActivity, so the test runs whichever
		// subclass is the launcher; asSubclass throws ClassCastException if that class is not a
		// GameActivity.
		Intent intent = m_App.getPackageManager().getLaunchIntentForPackage(m_App.getPackageName());
		Class<? extends GameActivity> launcher = Class.forName(intent.getComponent().getClassName())
				.asSubclass(GameActivity.class);
		// Unchecked cast: buildActivity is typed by the subclass, but the tests need only
		// GameActivity's members.
		ActivityController<GameActivity> controller =
				(ActivityController<GameActivity>) Robolectric.buildActivity(launcher, intent);
		if (savedInstanceState == null) {
			// setup runs create, start, postCreate, resume and visible in order; the Bundle form
			// also restores the saved state.
			controller.setup();
		}
		else {
			controller.setup(savedInstanceState);
		}
		// sensorLandscape turns the display, as a device would.
		shadowOf(controller.get().getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_90);
		return controller;
	}

	protected static void drawFrames( final GameActivity activity, final int frames ) {
		// Calls the renderer on the test thread in GLSurfaceView's order: created, then changed
		// with the view's size, then each frame. GL10 and EGLConfig are passed as null, so the
		// renderer must not use them.
		GameViewRender renderer = activity.mView.m_Renderer;
		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceChanged(null, activity.mView.getWidth(), activity.mView.getHeight());
		for (int i = 0; i < frames; i++) {
			renderer.onDrawFrame(null);
		}
	}

	/**
	 * What pattern matches at the start of each message logged under tag, in order.
	 */
	protected static List<String> logs( final String tag, final String pattern ) {
		List<String> messages = new ArrayList<String>();
		Pattern compiled = Pattern.compile(pattern);
		// ShadowLog keeps every message since it was last cleared, in order, so repeated calls see
		// the same lines.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			Matcher matcher = compiled.matcher(item.msg);
			// lookingAt anchors at the start but not the end, so "on\\w+" gives onNewIntent from
			// "onNewIntent Intent {...}"; lines that do not match are skipped.
			if (matcher.lookingAt()) {
				messages.add(matcher.group());
			}
		}
		return messages;
	}
}
