// Stand-in for the Toutiao analytics SDK (no real service): logs what it is given.
package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.UUID;

public class AppLog {
    private static final String TAG = "AppLog";
    private static volatile String sDid;

    public static void init(Context context, String appId, String appName, String channel) {
        if (sDid == null) {
            // A new id for each process. The Toutiao SDK keeps its device id across launches.
            sDid = UUID.randomUUID().toString();
        }
        Log.i(TAG, "init appId=" + appId + " appName=" + appName + " channel=" + channel + " did=" + sDid);
    }

    public static void onEventV3(String event, JSONObject params) {
        Log.i(TAG, "onEventV3 " + event + " " + params);
    }

    public static void onResume(Context context) {
        Log.i(TAG, "onResume " + context);
    }

    public static void onPause(Context context) {
        Log.i(TAG, "onPause " + context);
    }

    /** The device id made at init; null before init. */
    public static String getDid() {
        return sDid;
    }
}
