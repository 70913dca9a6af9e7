/*
 * Checks JProxy's static services against Robolectric's storage, media store, package manager and
 * input method shadows. storagePaths and screenshotFolderAndGalleryRow need no activity.
 * deviceServices launches the game first, since its checks compare against the activity's assets
 * and view.
 */
package com.quanevo.bfg.placeholder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.view.inputmethod.InputMethodManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowInputMethodManager;

import java.io.File;
import java.util.Locale;

/**
 * Jobs 9 to 11: the services the engine calls through JProxy once the game is up.
 */
public class JProxyTest extends GameTestBase {
	@Test
	public void storagePaths() throws Exception {
		assertEquals(m_App.getFilesDir().getAbsolutePath(), JProxy.getDocumentsPath());
		// Exact expected name and path: any change to the build's package or expansion file name
		// must be mirrored here.
		assertEquals("main.29.com.quanevo.cc5.obb", JProxy.getMainObbFileName());
		String obbDir = Environment.getExternalStorageDirectory() + "/android/obb/com.quanevo.cc5";
		assertEquals(obbDir + "/main.29.com.quanevo.cc5.obb", JProxy.getExternalResourcesPathMainObb());

		// At first only the folder exists, so checkIfFileExist must return false for a directory
		// as well as for a missing file.
		File pak = new File(obbDir, "1024.pak");
		pak.getParentFile().mkdirs();
		// Before any file is found, this returns the value GameTestBase reset it to.
		assertEquals("", JProxy.getExternalResourcesPath());
		assertFalse(JProxy.checkIfFileExist(obbDir));
		assertFalse(JProxy.checkIfFileExist(pak.getPath()));
		pak.createNewFile();
		assertTrue(JProxy.checkIfFileExist(pak.getPath()));
		// Once checkIfFileExist finds a file under the obb folder, the resources path becomes that
		// folder.
		assertEquals(obbDir, JProxy.getExternalResourcesPath());
		// Kept once found.
		pak.delete();
		assertEquals(obbDir, JProxy.getExternalResourcesPath());
	}

	@Test
	public void screenshotFolderAndGalleryRow() {
		// Must end with a slash so a file name can be appended directly, as path + "shot.jpg" does
		// below.
		String path = JProxy.getExternalImagesPath();
		assertTrue(path.endsWith("/"));
		// The folder already exists on return, as a child of external storage's Pictures.
		assertTrue(new File(path).isDirectory());
		assertEquals(new File(Environment.getExternalStorageDirectory(), "Pictures"), new File(path).getParentFile());

		// Robolectric's fake media store refuses the path column, as Android 10 did; without it the
		// resolver keeps the row as it was sent.
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, null);
		// The row is read back from the resolver's recorded inserts, not from a real media store.
		JProxy.setImageToGallery(path + "shot.jpg");
		ShadowContentResolver.InsertStatement insert = shadowOf(m_App.getContentResolver()).getInsertStatements().get(0);
		assertEquals(Images.Media.EXTERNAL_CONTENT_URI, insert.getUri());
		ContentValues image = insert.getContentValues();
		assertEquals("image/jpeg", image.getAsString(Images.Media.MIME_TYPE));
		assertEquals(path + "shot.jpg", image.getAsString(Images.Media.DATA));
		// Only the presence of DATE_TAKEN is checked, because the time it holds varies.
		assertNotNull(image.getAsLong(Images.Media.DATE_TAKEN));
	}

	@Test
	public void deviceServices() throws Exception {
		grantStorage();
		putMainObb();
		GameActivity activity = launch().get();
		// The exact API level line ties this test to the SDK Robolectric runs it on.
		assertTrue(JProxy.getSystemInfo().startsWith("System info:\nOS vendor: "));
		assertTrue(JProxy.getSystemInfo().contains("\nOS API Level: 35\n"));
		assertEquals(Locale.getDefault().getLanguage(), JProxy.getSystemLanguage());
		// assertSame requires the activity's own AssetManager, not an equal copy.
		assertSame(activity.getAssets(), JProxy.getAssetManager());

		JProxy.ShowMoreGames();
		Intent browse = shadowOf(m_App).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		assertTrue((browse.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		// With no browser to take it, the failure is caught.
		shadowOf(m_App).checkActivities(true);
		JProxy.ShowMoreGames();

		// Called from another thread as the engine would call it; the flag changes only after the
		// main looper runs the posted work, hence false first and then true.
		Thread engine = new Thread(JProxy::DisableSleepTimer);
		engine.start();
		engine.join();
		assertFalse(activity.mView.getKeepScreenOn());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.mView.getKeepScreenOn());
		// Called on the main thread, this clears the flag at once, with no idle needed.
		JProxy.EnableSleepTimer();
		assertFalse(activity.mView.getKeepScreenOn());

		ShadowInputMethodManager keyboard = shadowOf((InputMethodManager) m_App.getSystemService(Context.INPUT_METHOD_SERVICE));
		JProxy.showVirtualKeyboard(true);
		assertTrue(keyboard.isSoftInputVisible());
		// Nothing has focus: hiding needs a focused view's window.
		JProxy.showVirtualKeyboard(false);
		assertTrue(keyboard.isSoftInputVisible());
		// Gives the view focus so hiding has a focused window to act on.
		shadowOf(activity).setCurrentFocus(activity.mView);
		JProxy.showVirtualKeyboard(false);
		assertFalse(keyboard.isSoftInputVisible());
	}
}
