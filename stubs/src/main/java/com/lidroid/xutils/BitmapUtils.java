// Stand-in for xUtils' BitmapUtils: display(view, uri) loads an http(s) URL, a file path or an "assets/..."
// name on a worker thread (memory and disk cache when enabled) and shows it in the view on the main thread,
// with the configured loading and failed images.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class BitmapUtils {
    private static final LruCache<String, Bitmap> MEMORY = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getRowBytes() * value.getHeight();
        }
    };
    private static final ExecutorService WORKERS = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "BitmapUtils");
            t.setDaemon(true);
            return t;
        }
    });
    /** The uri each view was last asked to show, so a late load does not overwrite a reused view. */
    private static final Map<View, String> CURRENT = new WeakHashMap<View, String>();

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Object pauseLock = new Object();
    private boolean paused;
    private int loadingImage;
    private int loadFailedImage;
    private Bitmap.Config bitmapConfig = Bitmap.Config.RGB_565;
    private boolean memoryCacheEnabled = true;
    private boolean diskCacheEnabled = true;

    public BitmapUtils(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public BitmapUtils configDefaultLoadingImage(int resId) {
        loadingImage = resId;
        return this;
    }

    public BitmapUtils configDefaultLoadFailedImage(int resId) {
        loadFailedImage = resId;
        return this;
    }

    public BitmapUtils configDefaultBitmapConfig(Bitmap.Config config) {
        bitmapConfig = config;
        return this;
    }

    public BitmapUtils configMemoryCacheEnabled(boolean enabled) {
        memoryCacheEnabled = enabled;
        return this;
    }

    public BitmapUtils configDiskCacheEnabled(boolean enabled) {
        diskCacheEnabled = enabled;
        return this;
    }

    public <T extends View> void display(T container, String uri) {
        display(container, uri, null);
    }

    public <T extends View> void display(final T container, final String uri, BitmapLoadCallBack<T> callBack) {
        final BitmapLoadCallBack<T> cb = callBack != null ? callBack : new DefaultBitmapLoadCallBack<T>();
        final BitmapDisplayConfig config = new BitmapDisplayConfig();
        config.setLoadingDrawable(drawable(loadingImage));
        config.setLoadFailedDrawable(drawable(loadFailedImage));
        config.setBitmapConfig(bitmapConfig);
        synchronized (CURRENT) {
            CURRENT.put(container, uri);
        }
        if (uri == null || uri.length() == 0) {
            cb.onLoadFailed(container, uri, config.getLoadFailedDrawable());
            return;
        }
        Bitmap cached = memoryCacheEnabled ? MEMORY.get(uri) : null;
        if (cached != null) {
            cb.onLoadCompleted(container, uri, cached, config, BitmapLoadFrom.MEMORY_CACHE);
            return;
        }
        if (config.getLoadingDrawable() != null) {
            if (container instanceof ImageView) {
                ((ImageView) container).setImageDrawable(config.getLoadingDrawable());
            } else {
                container.setBackgroundDrawable(config.getLoadingDrawable());
            }
        }
        cb.onLoadStarted(container, uri, config);
        WORKERS.execute(new Runnable() {
            @Override
            public void run() {
                waitWhilePaused();
                Bitmap bitmap = null;
                BitmapLoadFrom from = BitmapLoadFrom.URI;
                try {
                    File cacheFile = cacheFile(uri);
                    byte[] data;
                    if (cacheFile != null && cacheFile.exists()) {
                        data = read(new FileInputStream(cacheFile), -1, null);
                        from = BitmapLoadFrom.DISK_CACHE;
                    } else {
                        data = load(container, uri, config, cb);
                        if (cacheFile != null) {
                            cacheFile.getParentFile().mkdirs();
                            FileOutputStream out = new FileOutputStream(cacheFile);
                            out.write(data);
                            out.close();
                        }
                    }
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = bitmapConfig;
                    bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
                } catch (Exception e) {
                    bitmap = null;
                }
                if (bitmap != null && memoryCacheEnabled) {
                    MEMORY.put(uri, bitmap);
                }
                final Bitmap result = bitmap;
                final BitmapLoadFrom loadedFrom = from;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (CURRENT) {
                            if (!uri.equals(CURRENT.get(container))) {
                                return;
                            }
                        }
                        if (result != null) {
                            cb.onLoadCompleted(container, uri, result, config, loadedFrom);
                        } else {
                            cb.onLoadFailed(container, uri, config.getLoadFailedDrawable());
                        }
                    }
                });
            }
        });
    }

    public void pauseTasks() {
        synchronized (pauseLock) {
            paused = true;
        }
    }

    public void resumeTasks() {
        synchronized (pauseLock) {
            paused = false;
            pauseLock.notifyAll();
        }
    }

    private void waitWhilePaused() {
        synchronized (pauseLock) {
            while (paused) {
                try {
                    pauseLock.wait();
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    private Drawable drawable(int resId) {
        try {
            return resId == 0 ? null : context.getResources().getDrawable(resId);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Only downloaded images are kept on disk. */
    private File cacheFile(String uri) {
        if (!diskCacheEnabled || !(uri.startsWith("http://") || uri.startsWith("https://"))) {
            return null;
        }
        return new File(new File(context.getCacheDir(), "xbitmap"), Integer.toHexString(uri.hashCode())
                + "_" + uri.length());
    }

    private <T extends View> byte[] load(T container, String uri, BitmapDisplayConfig config,
            BitmapLoadCallBack<T> cb) throws Exception {
        if (uri.startsWith("assets/")) {
            return read(context.getAssets().open(uri.substring("assets/".length())), -1, null);
        }
        if (uri.startsWith("http://") || uri.startsWith("https://")) {
            HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (conn.getResponseCode() / 100 != 2) {
                conn.disconnect();
                throw new java.io.IOException("HTTP " + conn.getResponseCode());
            }
            try {
                return read(conn.getInputStream(), conn.getContentLength(), cb == null ? null
                        : new Progress<T>(container, uri, config, cb));
            } finally {
                conn.disconnect();
            }
        }
        String path = uri.startsWith("file://") ? uri.substring("file://".length()) : uri;
        return read(new FileInputStream(path), -1, null);
    }

    private class Progress<T extends View> {
        final T container;
        final String uri;
        final BitmapDisplayConfig config;
        final BitmapLoadCallBack<T> cb;

        Progress(T container, String uri, BitmapDisplayConfig config, BitmapLoadCallBack<T> cb) {
            this.container = container;
            this.uri = uri;
            this.config = config;
            this.cb = cb;
        }

        void post(final long total, final long current) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    cb.onLoading(container, uri, config, total, current);
                }
            });
        }
    }

    private static byte[] read(InputStream in, long total, Progress<?> progress)
            throws java.io.IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                if (progress != null) {
                    progress.post(total, out.size());
                }
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
