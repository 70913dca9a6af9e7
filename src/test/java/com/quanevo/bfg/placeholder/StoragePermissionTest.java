/*
 * Launches without the storage grant and checks the deferred startup. A denial opens the app's
 * settings page for a result. Each return from settings checks the grant again and, once it is
 * granted, completes startup a single time.
 */
package com.quanevo.bfg.placeholder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * Job 3: startup waits for storage read permission.
 */
public class StoragePermissionTest extends GameTestBase {
	private static final String[] PERMISSIONS = { Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE };

	@Test
	public void grantCompletesTheDeferredStartup() throws Exception {
		// The file is present, so once storage is granted nothing but the permission holds startup
		// back.
		putMainObb();
		GameActivity activity = launch().get();
		assertTrue(activity.m_ActivityListeners.isEmpty());
		assertNull(activity.mObbDownloader);
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertEquals(200, request.requestCode);
		assertEquals(Arrays.asList(PERMISSIONS), Arrays.asList(request.requestedPermissions));
		assertEquals("You must enable this permission to play the game.", ShadowToast.getTextOfLatestToast());

		// The shadow grant is set as well as the result arrays, so a check of the actual
		// permission state agrees with them.
		grantStorage();
		activity.onRequestPermissionsResult(200, PERMISSIONS,
				new int[] { PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED });
		// "\\w+" keeps only the first word, so "created for ..." becomes created and "onCreate
		// null" becomes onCreate.
		assertEquals(Arrays.asList("created", "onCreate", "onStart"), logs("BFGIntegration", "\\w+"));
		assertEquals(View.VISIBLE, activity.mView.getVisibility());
		drawFrames(activity, 1);
		assertEquals(1, logs("GameCoreLib", "init").size());
	}

	@Test
	public void denialOpensSettingsAndTheReturnChecksAgain() throws Exception {
		// Storage is not granted here, so the permission request is where startup stops.
		GameActivity activity = launch().get();
		// Both denied: the app's settings page is opened for a result instead of asking again.
		activity.onRequestPermissionsResult(200, PERMISSIONS,
				new int[] { PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED });
		ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
		// ACTION_APPLICATION_DETAILS_SETTINGS takes the app from a package: URI.
		assertEquals("package:com.quanevo.cc5", settings.intent.getDataString());
		// Request code 1 ties the return from settings to the recheck.
		assertEquals(1, settings.requestCode);

		// Back from settings still denied: asked again.
		shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
		// The result is CANCELED both times; only the permission state decides what happens next.
		settings = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
		assertTrue(activity.m_ActivityListeners.isEmpty());

		// Granted while away in settings, so the same cancelled return now completes startup.
		grantStorage();
		shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
		assertEquals(1, activity.m_ActivityListeners.size());
		// "on\\w+" leaves out the created line; a single onCreate and onStart show that startup
		// ran only once across two returns.
		assertEquals(Arrays.asList("onCreate", "onStart"), logs("BFGIntegration", "on\\w+"));
		// One refusal and one onStart: the downloader checked once at creation, and no resume
		// followed to check again.
		assertEquals(1, logs("GooglePlayExpansionService", "refused").size());
		assertEquals(1, logs("GooglePlayObbDownloaderClient", "onStart").size());
	}
}
