/*
 * Static helpers that give the game platform answers: storage paths, the expansion file name,
 * device info, language and the asset manager, plus actions such as exiting, keeping the screen on
 * and the soft keyboard. Each reaches the application or the game activity through App.getApp(),
 * so the activity must be registered before the activity-based helpers run. The documents and
 * external resources paths are cached in static fields, with an empty string meaning not found
 * yet. Screen-on changes go through runOnUiThread, so the view is touched on the UI thread
 * whatever thread calls them.
 */
package com.quanevo.bfg.placeholder;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore.Images;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.quanevo.bfg.placeholder.ObbProvider.ObbProviderType;
import com.quanevo.bfg.placeholder.StorageUtils.StorageInfo;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class JProxy {
	public static String m_srDocumentsPath = "";
	public static String m_srExternalResourcesPath = "";
	public static String getDocumentsPath() {
		if( !m_srDocumentsPath.isEmpty() )
		{
			return m_srDocumentsPath;
		}
		
		m_srDocumentsPath = App.getApp().getFilesDir().getAbsolutePath();
		return m_srDocumentsPath; 
	}
	
	/**
	 * Builds main.<versionCode>.<package> plus an extension. Example: versionCode 12 and package
	 * a.b give main.12.a.b.obb; for INTERNAL_APK the dots become underscores before the extension
	 * is added, giving main_12_a_b.jet. Missing package info yields an empty string.
	 */
	public static String getMainObbFileName() {
		String srResult = "";
		int version = 0;
		try {
			App app = App.getApp();
			PackageManager pm = app.getPackageManager();
			String packageName = app.getPackageName();
			PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
			version = packageInfo.versionCode;
			String srVersion = Integer.toString(version);
            String externalFileExtension = ".obb";
            ObbProvider.ObbProviderType eType = ObbProvider.getObbProviderType();
            if( eType == ObbProviderType.INTERNAL_APK ) {
                externalFileExtension = ".jet";
            }

			srResult = "main." + srVersion + "." + packageName;
            if( eType == ObbProviderType.INTERNAL_APK ) {
                srResult = srResult.replace('.', '_');
            }
			srResult = srResult + externalFileExtension;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return srResult;
	}
	
	/**
	 * INTERNAL_APK gives the bare file name; EXTERNAL and GOOGLE give a full path under external
	 * storage's android/obb/<package>/; any other type gives an empty string.
	 */
	public static String getExternalResourcesPathMainObb() {
		String srResult = "";
        ObbProviderType eType = ObbProvider.getObbProviderType();
        if( eType == ObbProviderType.INTERNAL_APK ) {
            srResult = getMainObbFileName();
        }
        else if( eType == ObbProviderType.EXTERNAL ||
                   eType == ObbProviderType.GOOGLE ) {
            App app = App.getApp();
            String srExternalObbFileName = getMainObbFileName();
            srResult = Environment.getExternalStorageDirectory().toString()
                    + "/android/obb/" + app.getPackageName() + "/" + srExternalObbFileName;
        }

		return srResult;
	}

	/**
	 * Creates Pictures and its subfolder one level at a time if missing, and returns the path with
	 * a trailing slash.
	 */
	public static String getExternalImagesPath() {
		String path = Environment.getExternalStorageDirectory().toString();
		File folder = new File(path + "/Pictures");
		if(!folder.exists())
			folder.mkdir();
		folder = new File(path + "/Pictures/Swan Sonata");
		if(!folder.exists())
			folder.mkdir();
		return path + "/Pictures/Swan Sonata/";
	}


	/**
	 * Only inserts a MediaStore row that points at filePath as a JPEG dated now; the file itself
	 * is not copied or checked.
	 */
	public static void setImageToGallery(String filePath) {
		long current = System.currentTimeMillis();
		ContentValues image = new ContentValues();
		image.put(Images.Media.DATE_TAKEN, current);
		image.put(Images.Media.MIME_TYPE, "image/jpeg");
		image.put(Images.Media.DATA, filePath);
		App.getApp().getApplicationContext().getContentResolver().insert(Images.Media.EXTERNAL_CONTENT_URI, image);
	}

	public static boolean checkIfFileExist( final String srFilePath ) {
		File file = new File( srFilePath );

		// Missing paths and directories both give false.
		return file.exists() && !file.isDirectory();
	}


	public static String getExternalResourcesPath() {
		if( !m_srExternalResourcesPath.isEmpty() ) {
			return m_srExternalResourcesPath;
		}

		String packageName = App.getApp().getPackageName();
		
        List<StorageInfo> storages = StorageUtils.getStorageList();

        // Storages are tried in list order; the first whose obb directory holds 1024.pak is cached
        // and returned. If none matches, the result is empty and the next call scans again.
        for (int i = 0; i < storages.size(); i++) {
        	String srBasePath = storages.get(i).path;
            String srDirName = srBasePath + "/android/obb/" + packageName;
            if( checkIfFileExist( srDirName + "/1024.pak" ) ) {
            	m_srExternalResourcesPath = srDirName;
            	break;
            }
        }
        return m_srExternalResourcesPath;
	}
	
	public static String getSystemInfo() {
	    // Newline-separated text built from Java system properties and Build fields.
	    String info = "System info:";
	    // Operating System info
	    info += "\nOS vendor: " + System.getProperty("java.vendor");
	    info += "\nOS vendor url: " + System.getProperty("java.vendor.url");
	    info += "\nOS name: " + System.getProperty("os.name");
	    info += "\nOS architecture: " + System.getProperty("os.arch");
	       info += "\nOS kernel version: " + System.getProperty("os.version") + " (" + Build.VERSION.INCREMENTAL + ")" ;
	    info += "\nOS codename : " + Build.VERSION.CODENAME + " " + Build.VERSION.RELEASE;
	    info += "\nOS API Level: " + android.os.Build.VERSION.SDK_INT;
	    info += "\nManufacturer: " + android.os.Build.MANUFACTURER;
	    info += "\nDevice: " + android.os.Build.DEVICE;
	    info += "\nModel (Product): " + android.os.Build.MODEL + " (" + android.os.Build.PRODUCT + ")";
	      
	    return info;
	}
	
	public static AssetManager getAssetManager() {
		return App.getApp().getGameActivity().getAssets();
	}

	public static void ShowMoreGames(){
		 try {
			 final Intent browse = new Intent(Intent.ACTION_VIEW,
			            Uri.parse(""));
			 // Needed because the intent is started from the application context, which has no
			 // task of its own.
			 browse.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			 App.getApp().startActivity(browse);
		 }
		 catch (Exception e) {
			 e.printStackTrace();
		}
	}

	public static void ExitGame(){
		App.getApp().getGameActivity().ExitGame();
	}
	
	public static void DisableSleepTimer() {
		App.getApp().getGameActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
		        // Keep-screen-on is set on the game view, so it holds only while that view is
		        // shown.
		        App.getApp().getGameActivity().mView.setKeepScreenOn(true);			
			}
		});
	}
	
	public static void EnableSleepTimer() {
		App.getApp().getGameActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
		        App.getApp().getGameActivity().mView.setKeepScreenOn(false);			
			}
		});
	}

	public static String getSystemLanguage()  {
		return Locale.getDefault().getLanguage();
	}

	public static void showVirtualKeyboard(Boolean show)  {
		InputMethodManager imm = ((InputMethodManager)App.getApp()
				.getSystemService(Context.INPUT_METHOD_SERVICE));
		// show forces the keyboard open through toggleSoftInput; hiding needs a focused view's
		// window token and does nothing when nothing has focus.
		if(show)
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		else {
			View focus = App.getApp().getGameActivity().getCurrentFocus();
			if(focus != null)
				imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}
}
