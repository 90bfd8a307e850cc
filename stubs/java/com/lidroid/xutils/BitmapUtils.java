/*
 * Stand-in for the xUtils 2 library (not served by any reachable registry): loads an image URL
 * into an ImageView on a background thread, keeping decoded images in memory; shows the
 * configured image when loading fails.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapUtils {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
    private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(32);
    // The URL each view waits for: a view recycled for another URL ignores the older load.
    private static final Map<View, String> PENDING = new WeakHashMap<View, String>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int loadFailedImage;

    public BitmapUtils(Context context) {
    }

    public BitmapUtils configDefaultLoadFailedImage(int resId) {
        loadFailedImage = resId;
        return this;
    }

    public void display(final View view, final String url) {
        PENDING.put(view, url);
        Bitmap cached = CACHE.get(url);
        if (cached != null) {
            ((ImageView) view).setImageBitmap(cached);
            return;
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    InputStream in = conn.getInputStream();
                    bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                } catch (Exception e) {
                    bitmap = null;
                }
                final Bitmap result = bitmap;
                if (result != null) {
                    CACHE.put(url, result);
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!url.equals(PENDING.get(view))) {
                            return;
                        }
                        if (result != null) {
                            ((ImageView) view).setImageBitmap(result);
                        } else if (loadFailedImage != 0) {
                            ((ImageView) view).setImageResource(loadFailedImage);
                        }
                    }
                });
            }
        });
    }
}
