// Stand-in for the Youyi ad-conversion SDK (no real service): logs what it is given.
package com.baidu.techain.ac;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.Arrays;

public class TH {
    private static final String TAG = "TH";

    public static void init(Context context, String appId, String appKey, int... ids) {
        Log.i(TAG, "init appId=" + appId + " appKey=" + appKey + " ids=" + Arrays.toString(ids));
    }

    public static void onEvent(Context context, String event, JSONObject data) {
        Log.i(TAG, "onEvent " + event + " " + data);
    }
}
