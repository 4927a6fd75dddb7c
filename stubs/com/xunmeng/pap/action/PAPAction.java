// Stand-in for the PAP ad-conversion SDK (no real service): logs what it is given.
package com.xunmeng.pap.action;

import android.content.Context;
import android.util.Log;

public class PAPAction {
    private static final String TAG = "PAPAction";

    public static void init(Context context, String appId, String appKey) {
        Log.i(TAG, "init appId=" + appId + " appKey=" + appKey);
    }
}
