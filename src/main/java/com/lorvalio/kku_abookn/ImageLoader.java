/*
 * Keeps an images folder under the app's cache directory, creates it on construction, and can
 * empty it.
 */
package com.lorvalio.kku_abookn;

import android.content.Context;

import java.io.File;

// 앱 캐시 폴더의 이미지 캐시
public class ImageLoader {
	private File cacheDir;

	public ImageLoader(Context context) {
		cacheDir = new File(context.getCacheDir(), "images");
		cacheDir.mkdirs();
	}

	public void clearCache() {
		File[] files = cacheDir.listFiles();
		// listFiles gives null when the folder is missing or unreadable, so clearing then does
		// nothing.
		if (files == null) {
			return;
		}
		for (File f : files) {
			f.delete();
		}
	}
}
