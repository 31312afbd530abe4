/*
 * Stand-in for trinea android-common's ImageSDCardCache (served by no registry), written from the
 * helper's calls (com.fenrilio.helper.util.UtilAsyncBitmap): a download-to-folder image cache.
 * get() calls onPreGet, then onGetSuccess(.., true) for a valid file already in the folder, or
 * onGetNotInCache, a background download into the folder (file named by the file-name rule) and
 * onGetSuccess(.., false) or onGetFailed. Listener calls run on the main thread. Views asking for
 * a URL that is already downloading wait for it (the helper opens the waiting queue), and cached
 * files stay valid for ever (its valid time is -1). At most maxSize files are indexed; beyond that
 * the remove type picks which go. The index (URL -> last use) is kept in SharedPreferences by
 * initData/saveDataToDb. The constructor only stores its arguments.
 */
package cn.trinea.android.common.service.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import cn.trinea.android.common.entity.FailedReason;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageSDCardCache {
    public interface OnImageSDCallbackListener extends Serializable {
        void onPreGet(String imageUrl, View view);

        void onGetNotInCache(String imageUrl, View view);

        void onGetSuccess(String imageUrl, String imagePath, View view, boolean isInCache);

        void onGetFailed(String imageUrl, String imagePath, View view, FailedReason failedReason);
    }

    private interface Call {
        void to(OnImageSDCallbackListener listener);
    }

    private final int maxSize;
    private final int threadPoolSize;
    private final Map<String, Long> lastUsed = new HashMap<String, Long>();
    private final Map<String, List<View>> downloading = new HashMap<String, List<View>>();
    private ExecutorService pool;
    private Handler main;
    private String folder;
    private OnImageSDCallbackListener listener;
    private RemoveTypeLastUsedTimeFirst<String> removeType = new RemoveTypeLastUsedTimeFirst<String>();
    private FileNameRuleImageUrl fileNameRule = new FileNameRuleImageUrl();
    private int readTimeout = 20000;

    public ImageSDCardCache(int maxSize, int threadPoolSize) {
        this.maxSize = maxSize;
        this.threadPoolSize = threadPoolSize;
    }

    public void initData(Context context, String tag) {
        synchronized (lastUsed) {
            for (Map.Entry<String, ?> e : prefs(context, tag).getAll().entrySet()) {
                if (e.getValue() instanceof Long) {
                    lastUsed.put(e.getKey(), (Long) e.getValue());
                }
            }
        }
    }

    public void saveDataToDb(Context context, String tag) {
        SharedPreferences.Editor editor = prefs(context, tag).edit().clear();
        synchronized (lastUsed) {
            for (Map.Entry<String, Long> e : lastUsed.entrySet()) {
                editor.putLong(e.getKey(), e.getValue());
            }
        }
        editor.apply();
    }

    public void setContext(Context context) {
    }

    public void setCacheFolder(String folder) {
        this.folder = folder;
    }

    public void setOnImageSDCallbackListener(OnImageSDCallbackListener listener) {
        this.listener = listener;
    }

    public void setCacheFullRemoveType(RemoveTypeLastUsedTimeFirst<String> removeType) {
        this.removeType = removeType;
    }

    public void setFileNameRule(FileNameRuleImageUrl fileNameRule) {
        this.fileNameRule = fileNameRule;
    }

    public void setHttpReadTimeOut(int millis) {
        readTimeout = millis;
    }

    public void setOpenWaitingQueue(boolean open) {
    }

    /**
     * Ignored, so cached files never expire here, whatever the value; the library's cache treats
     * files older than the valid time as missing.
     */
    public void setValidTime(long millis) {
    }

    public void get(final String imageUrl, final View view) {
        tell(l -> l.onPreGet(imageUrl, view));
        final File file = file(imageUrl);
        if (file.isFile() && file.length() > 0) {
            touch(imageUrl);
            tell(l -> l.onGetSuccess(imageUrl, file.getPath(), view, true));
            return;
        }
        tell(l -> l.onGetNotInCache(imageUrl, view));
        synchronized (downloading) {
            List<View> views = downloading.get(imageUrl);
            if (views != null) {
                views.add(view);
                return;
            }
            views = new ArrayList<View>();
            views.add(view);
            downloading.put(imageUrl, views);
        }
        pool().execute(() -> {
            FailedReason reason = null;
            try {
                download(imageUrl, file);
                touch(imageUrl);
                trim();
            } catch (Exception e) {
                reason = new FailedReason(e);
            }
            List<View> views;
            synchronized (downloading) {
                views = downloading.remove(imageUrl);
            }
            for (final View v : views) {
                final FailedReason r = reason;
                tell(r == null ? l -> l.onGetSuccess(imageUrl, file.getPath(), v, false)
                        : l -> l.onGetFailed(imageUrl, file.getPath(), v, r));
            }
        });
    }

    /** Deletes the cached file of one URL. */
    public void remove(String imageUrl) {
        synchronized (lastUsed) {
            lastUsed.remove(imageUrl);
        }
        file(imageUrl).delete();
    }

    /** Deletes every cached file in the folder (names starting with '.' stay). */
    public void clear() {
        synchronized (lastUsed) {
            lastUsed.clear();
        }
        for (File f : new File(folder).listFiles()) {
            if (f.isFile() && !f.getName().startsWith(".")) {
                f.delete();
            }
        }
    }

    private File file(String imageUrl) {
        return new File(folder, fileNameRule.getFileName(imageUrl));
    }

    private void download(String imageUrl, File file) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(imageUrl).openConnection();
        File tmp = null;
        try {
            conn.setConnectTimeout(Math.min(readTimeout, 20000));
            conn.setReadTimeout(readTimeout);
            int status = conn.getResponseCode();
            if (status < 200 || status >= 300) {
                throw new IOException("HTTP " + status + " for " + imageUrl);
            }
            file.getParentFile().mkdirs();
            tmp = File.createTempFile(".download", null, file.getParentFile());
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(tmp);
            try {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
            file.delete();
            if (!tmp.renameTo(file)) {
                throw new IOException("cannot write " + file);
            }
        } finally {
            conn.disconnect();
            if (tmp != null) {
                tmp.delete();
            }
        }
    }

    private void touch(String imageUrl) {
        synchronized (lastUsed) {
            lastUsed.put(imageUrl, System.currentTimeMillis());
        }
    }

    private void trim() {
        while (true) {
            String victim;
            synchronized (lastUsed) {
                if (lastUsed.size() <= Math.max(1, maxSize)) {
                    return;
                }
                victim = removeType.pick(lastUsed);
            }
            remove(victim);
        }
    }

    private void tell(final Call call) {
        final OnImageSDCallbackListener l = listener;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            call.to(l);
        } else {
            main().post(() -> call.to(l));
        }
    }

    private synchronized Handler main() {
        if (main == null) {
            main = new Handler(Looper.getMainLooper());
        }
        return main;
    }

    private synchronized ExecutorService pool() {
        if (pool == null) {
            pool = Executors.newFixedThreadPool(Math.max(1, threadPoolSize), r -> {
                Thread t = new Thread(r, "ImageSDCardCache");
                t.setDaemon(true);
                return t;
            });
        }
        return pool;
    }

    private static SharedPreferences prefs(Context context, String tag) {
        return context.getSharedPreferences("ImageSDCardCache_" + tag, Context.MODE_PRIVATE);
    }
}
