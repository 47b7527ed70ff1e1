/*
 * Fetches an image over HTTP on a pool thread, decodes it into a Bitmap and sets it on the
 * ImageView from the main thread. Each load makes a fresh request, and nothing is cached.
 */
package com.tellerel.gamesdk.utils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.tellerel.gamesdk.utils.ThreadManager;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

// Loads an image from a URL into an ImageView: downloads in the background, sets it on the UI thread.
public class ImageLoader {
    public static ImageLoader with(Context context) {
        return new ImageLoader();
    }

    public void load(final String url, final ImageView imageView) {
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    // Connecting and reading each wait at most 10000 ms before they throw, and the
                    // catch below swallows that.
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    InputStream in = conn.getInputStream();
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    conn.disconnect();
                    // decodeStream returns null for data it can't decode; the view then stays
                    // unchanged.
                    if (bitmap == null) return;
                    ThreadManager.getInstance().runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            // If one view is given several loads, the one that finishes last
                            // decides the image it shows.
                            imageView.setImageBitmap(bitmap);
                        }
                    });
                } catch (Exception e) {
                    // A failed image leaves the view as it is.
                }
            }
        });
    }
}
