/*
 * Collects storage roots from the primary external storage and from each of this app's files
 * folders. Each folder is trimmed back to its volume root, and duplicates are dropped.
 */
package com.quanevo.bfg.placeholder;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the roots of the mounted storages, primary external storage first.
 */
public class StorageUtils {
	public static class StorageInfo {
		public final String path;

		StorageInfo( final String path ) {
			this.path = path;
		}
	}

	public static List<StorageInfo> getStorageList() {
		List<String> paths = new ArrayList<String>();
		// Always added first, even when a files folder later trims to the same root.
		paths.add(Environment.getExternalStorageDirectory().getAbsolutePath());
		// Each storage holds this app's files under <root>/Android/data/<package>/files.
		for (File dir : App.getApp().getExternalFilesDirs(null)) {
			// getExternalFilesDirs gives null for a volume that is not available, so that entry is
			// skipped.
			if (dir == null) {
				continue;
			}
			String path = dir.getAbsolutePath();
			// Example: /storage/sdcard1/Android/data/p/files becomes /storage/sdcard1. A path with
			// no such marker, or one that starts with it (index 0), is kept whole.
			int nEnd = path.indexOf("/Android/data/");
			if (nEnd > 0) {
				path = path.substring(0, nEnd);
			}
			// Drops a root already listed, such as the primary one that its own files folder trims
			// back to.
			if (!paths.contains(path)) {
				paths.add(path);
			}
		}

		List<StorageInfo> storages = new ArrayList<StorageInfo>();
		for (String path : paths) {
			storages.add(new StorageInfo(path));
		}
		return storages;
	}
}
