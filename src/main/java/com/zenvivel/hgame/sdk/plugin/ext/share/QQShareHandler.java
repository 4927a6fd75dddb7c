/*
 * Shares a title and link through the QQ app with a plain-text send intent, and turns the app's
 * activity result into a plugin result. Unlike the base class, it skips the icon download and
 * sends at once. The host activity must forward its onActivityResult here so the request code can
 * be matched and the result code can reach onHandleShareResponse.
 */
package com.zenvivel.hgame.sdk.plugin.ext.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zenvivel.hgame.sdk.plugin.core.HGamePluginCallbackContext;
import com.zenvivel.hgame.sdk.plugin.core.HGamePluginResult;

public class QQShareHandler extends ThirdShareHandler {

    /**
     * Request code passed to startActivityForResult and checked in onActivityResult, so this
     * share's result can be told apart from other results.
     */
    public static final int REQUEST_CODE_QQ_SHARE = 20002;

    private static final String QQ_PACKAGE = "com.tencent.mobileqq";

    public QQShareHandler(Context context, HGamePluginCallbackContext callbackContext) {
        super(context, callbackContext);
    }

    @Override
    public void share(ShareData data) {
        if (data == null) {
            return;
        }
        // Only the qq type is sent; any other type is ignored without a callback.
        if (data.type.equals(SHARE_TYPE_QQ)) {
            onSendShareData(null, data);
        }
    }

    @Override
    public void onHandleShareResponse(Object response) {
        // The QQ app answers only with the activity result code.
        if (!(response instanceof Integer)) {
            return;
        }
        // Any result other than RESULT_OK, including RESULT_CANCELED, is reported as a cancel.
        if ((Integer) response == Activity.RESULT_OK) {
            mCallbackContext.sendPluginResult(new HGamePluginResult(
                    HGamePluginResult.Status.SUCCESS, "success", "分享成功", ""));
        } else {
            mCallbackContext.sendPluginResult(new HGamePluginResult(
                    HGamePluginResult.Status.CANCEL, "cancel", "分享取消", ""));
        }
    }

    @Override
    public void onSendShareData(Bundle bundle, ShareData data) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.setPackage(QQ_PACKAGE);
        intent.putExtra(Intent.EXTRA_SUBJECT, data.title);
        intent.putExtra(Intent.EXTRA_TEXT, data.title + " " + data.url);
        // mContext must be an Activity for startActivityForResult. If no activity resolves, or
        // starting it throws, control falls through to the error result.
        if (intent.resolveActivity(mContext.getPackageManager()) != null) {
            try {
                ((Activity) mContext).startActivityForResult(intent, REQUEST_CODE_QQ_SHARE);
                return;
            } catch (ActivityNotFoundException e) {
                // reported below
            }
        }
        // QQ is not installed
        mCallbackContext.sendPluginResult(new HGamePluginResult(
                HGamePluginResult.Status.ERROR, "error", "未安装QQ,分享失败", ""));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_QQ_SHARE) {
            return;
        }
        onHandleShareResponse(resultCode);
    }
}
