// Stand-in for the web view cache library (no real service): GET http(s) resources go through a
// disk cache in the app's cache folder, bounded by the builder's size (oldest files go first).
// Each cached file holds the content type on its first line, then the body.
package ren.yale.android.cachewebviewlib;

import android.content.Context;
import android.util.Log;
import android.webkit.WebResourceResponse;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class WebViewCacheInterceptor {
    private static final String TAG = "WebViewCacheInterceptor";
    private static final int TIMEOUT_MS = 5000;

    private final File mCacheDir;
    private final long mCacheSize;

    WebViewCacheInterceptor(Builder builder) {
        mCacheDir = new File(builder.mContext.getCacheDir(), "webviewcache");
        mCacheSize = builder.mCacheSize;
    }

    /** The cached response for a GET of an http(s) url, fetched on a miss; null otherwise. */
    WebResourceResponse interceptRequest(String method, String url) {
        if (!"GET".equalsIgnoreCase(method) || url == null) {
            return null;
        }
        String lower = url.toLowerCase(Locale.US);
        if (!lower.startsWith("http://") && !lower.startsWith("https://")) {
            return null;
        }
        File file = new File(mCacheDir, key(url));
        if (!file.exists() && !fetch(url, file)) {
            return null;
        }
        return open(file);
    }

    private boolean fetch(String url, File file) {
        HttpURLConnection conn = null;
        File tmp = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.i(TAG, "not cached (" + conn.getResponseCode() + "): " + url);
                return false;
            }
            String type = conn.getContentType();
            if (type == null) {
                type = "application/octet-stream";
            }
            mCacheDir.mkdirs();
            tmp = File.createTempFile("fetch", ".tmp", mCacheDir);
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                out.write((type + "\n").getBytes("UTF-8"));
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            }
            if (!tmp.renameTo(file)) {
                return false;
            }
            tmp = null;
            Log.i(TAG, "cached " + url);
            trim(file);
            return true;
        } catch (IOException e) {
            Log.i(TAG, "fetch failed: " + url + " " + e);
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            if (tmp != null) {
                tmp.delete();
            }
        }
    }

    private WebResourceResponse open(File file) {
        try {
            InputStream in = new BufferedInputStream(new FileInputStream(file));
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            int b;
            while ((b = in.read()) != -1 && b != '\n') {
                header.write(b);
            }
            String[] parts = header.toString("UTF-8").split(";");
            String encoding = null;
            for (int i = 1; i < parts.length; i++) {
                String part = parts[i].trim();
                if (part.toLowerCase(Locale.US).startsWith("charset=")) {
                    encoding = part.substring("charset=".length()).replace("\"", "").trim();
                }
            }
            return new WebResourceResponse(parts[0].trim(), encoding, in);
        } catch (IOException e) {
            return null;
        }
    }

    /** Deletes the oldest cached files (never keep, nor a download in progress) while over the size. */
    private synchronized void trim(File keep) {
        File[] files = mCacheDir.listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        final Map<File, Long> times = new HashMap<>();
        for (File f : files) {
            total += f.length();
            times.put(f, f.lastModified());
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File c) {
                return Long.compare(times.get(a), times.get(c));
            }
        });
        for (File f : files) {
            if (total <= mCacheSize) {
                break;
            }
            if (f.equals(keep) || f.getName().endsWith(".tmp")) {
                continue;
            }
            total -= f.length();
            f.delete();
        }
    }

    private static String key(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            return Integer.toHexString(url.hashCode());
        }
    }

    public static class Builder {
        private final Context mContext;
        private long mCacheSize = 100 * 1024 * 1024;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setCacheSize(long cacheSize) {
            mCacheSize = cacheSize;
            return this;
        }
    }
}
