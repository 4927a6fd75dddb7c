package com.zenvivel.hgame.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.IdSupplier;
import com.bun.miitmdid.core.MdidSdkHelper;

import java.util.Locale;

public class CommonUtils {
    /**
     * Written by the SDK's listener and read from any thread; volatile makes the write visible to
     * readers.
     */
    private static volatile String sOaid = "";

    /**
     * Asks the device-identifier SDK for the OAID and keeps it for getOaid().
     */
    public static void getDeviceOaid(Activity activity) {
        MdidSdkHelper.InitSdk(activity, true, new IIdentifierListener() {
            @Override
            public void OnSupport(boolean isSupport, IdSupplier supplier) {
                // An unsupported device or a null OAID keeps the previous value, "" on first run.
                if (isSupport && supplier != null && supplier.getOAID() != null) {
                    sOaid = supplier.getOAID();
                }
            }
        });
    }

    /**
     * The kept OAID, "" until the SDK has answered.
     */
    public static String getOaid() {
        return sOaid;
    }

    /**
     * "wifi", "2g"/"3g"/"4g", "mobile" or another type name; "none" when not connected.
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null ConnectivityManager is reported as "none" rather than throwing.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        return getType(info);
    }

    public static String getType(NetworkInfo info) {
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            // Any mobile subtype not listed here, including newer ones, gives "mobile".
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                case TelephonyManager.NETWORK_TYPE_GSM:
                    return "2g";
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                    return "3g";
                case TelephonyManager.NETWORK_TYPE_LTE:
                // IWLAN is counted as 4g.
                case TelephonyManager.NETWORK_TYPE_IWLAN:
                    return "4g";
                default:
                    return "mobile";
            }
        }
        // Locale.US keeps the lower-casing stable on every device, e.g. "ETHERNET" gives
        // "ethernet" even under a Turkish locale.
        return info.getTypeName().toLowerCase(Locale.US);
    }

    /**
     * The icon scaled to w x h; null when there is no icon (e.g. its download failed).
     */
    public static Bitmap createScaleIconBitmap(Bitmap src, int w, int h) {
        if (src == null) {
            return null;
        }
        // When w and h equal the source size, Android may return src itself, so recycling one can
        // recycle the other.
        return Bitmap.createScaledBitmap(src, w, h, true);
    }
}
