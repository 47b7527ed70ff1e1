package com.tellerel.gamesdk.utils;

import android.app.Activity;
import android.widget.ImageView;

import com.tellerel.gamesdk.init.KyzhSdk;
import com.tellerel.gamesdk.utils.image.ImageLoader;

public class ImageUtils {

	public static void loadImage(Activity activity, String path, ImageView imageView) {
		// Skips loading once the activity is destroyed.
		if (!activity.isDestroyed()) {
			if (path == null || path.length() <= 0) {
				return;//忽略掉
			}
			char first = path.charAt(0);
			ImageLoader imageLoader = ImageLoader.with(activity);
			if (first == '/') {
				imageLoader.load("http:" + path, imageView);
			}else {
				imageLoader.load(path, imageView);
			}

		}
	}

	public static void loadImage(String path, ImageView imageView) {
			if (path == null || path.length() <= 0) {
				return;//忽略掉
			}
			char first = path.charAt(0);
			ImageLoader imageLoader;
			if (first == '/') {
				// Without an activity, loading is bound to KyzhSdk.Kyzhcontext, which must be set
				// beforehand.
				imageLoader =  ImageLoader.with(KyzhSdk.Kyzhcontext);
				imageLoader.load("http:" + path, imageView);
			}else {
				imageLoader = ImageLoader.with(KyzhSdk.Kyzhcontext);
				imageLoader.load(path, imageView);
			}
	}

}
