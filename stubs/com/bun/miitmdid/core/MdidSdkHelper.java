// Stand-in for the MSA device-identifier SDK (no real service): the OAID is a random UUID made
// once and kept in the app's SharedPreferences, so it stays the same for the install.
package com.bun.miitmdid.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class MdidSdkHelper {
    private static final String TAG = "MdidSdkHelper";
    private static final String PREFS = "mdid_stand_in";
    private static final String KEY_OAID = "oaid";

    /** Calls the listener at once with a supplier of this install's id. */
    public static void InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        // The MSA SDK's InitSdk returns a result code. This one returns nothing.
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String oaid = prefs.getString(KEY_OAID, null);
        if (oaid == null) {
            oaid = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_OAID, oaid).apply();
        }
        Log.i(TAG, "InitSdk isLogOn=" + isLogOn + " oaid=" + oaid);
        final String id = oaid;
        if (listener != null) {
            listener.OnSupport(true, new IdSupplier() {
                @Override
                public String getOAID() {
                    return id;
                }
            });
        }
    }
}
