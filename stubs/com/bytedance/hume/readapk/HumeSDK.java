// Stand-in for the channel-reading SDK (no real service): reads the channel packed into the
// installed APK as its zip comment.
package com.bytedance.hume.readapk;

import android.content.Context;
import android.util.Log;

import java.util.zip.ZipFile;

public class HumeSDK {
    private static final String TAG = "HumeSDK";

    /** The installed APK's zip comment, trimmed; null when there is none or the file cannot be read. */
    public static String getChannel(Context context) {
        String channel = null;
        try (ZipFile apk = new ZipFile(context.getApplicationInfo().sourceDir)) {
            String comment = apk.getComment();
            if (comment != null && comment.trim().length() > 0) {
                channel = comment.trim();
            }
        } catch (Exception e) {
            channel = null;
        }
        Log.i(TAG, "getChannel: " + channel);
        return channel;
    }
}
