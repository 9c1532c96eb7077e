/*
 * Keeps decoded asset bitmaps in a memory-bounded LRU map behind one shared instance. loadDrawable
 * answers from the map at once when it can. Otherwise it queues a decode on one background thread,
 * and then, on the main thread, stores the result and hands it to the ImageTarget.
 */
package com.mivorio.dev795507.app1060121;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's one cache of decoded asset images. A held image is returned at once; otherwise the
 * asset is decoded on a background thread and handed to the target on the main thread.
 */
public final class ImageCache {

    private static ImageCache instance;

    private final Context context;
    /**
     * One thread decodes assets one at a time, in the order they were asked for.
     */
    private final ExecutorService decoder = Executors.newSingleThreadExecutor();
    private final LruCache<String, BitmapDrawable> drawables =
            new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, BitmapDrawable value) {
                    return value.getBitmap().getByteCount();
                }
            };

    private ImageCache(Context context) {
        this.context = context;
    }

    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null) {
            // Holding the application context keeps the cache from pinning whichever activity
            // asked first.
            instance = new ImageCache(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns the drawable of the asset when it is held, else null; the target then receives it
     * once it is decoded. An asset that can't be read or decoded reaches no target.
     */
    public BitmapDrawable loadDrawable(final String assetPath, final ImageTarget target) {
        BitmapDrawable held = drawables.get(assetPath);
        if (held != null) {
            return held;
        }
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        decoder.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap;
                try (InputStream in = context.getAssets().open(assetPath)) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (IOException e) {
                    return;
                }
                if (bitmap == null) {
                    return;
                }
                final BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The map is written only here, on the main thread. Two calls for one path
                        // made before its decode lands each queue a decode; the later put replaces
                        // the earlier entry, and both targets are called.
                        drawables.put(assetPath, drawable);
                        target.onDrawableLoaded(drawable);
                    }
                });
            }
        });
        return null;
    }
}
