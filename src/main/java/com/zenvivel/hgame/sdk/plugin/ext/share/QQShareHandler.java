package com.zenvivel.hgame.sdk.plugin.ext.share;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zenvivel.hgame.sdk.plugin.core.HGamePluginCallbackContext;

public class QQShareHandler extends ThirdShareHandler {

    public QQShareHandler(Context context, HGamePluginCallbackContext callbackContext) {
        super(context, callbackContext);
    }

    @Override
    public void share(ShareData data) {
        if (data == null) {
            return;
        }
        // Only the "qq" type is handled; other types are silently ignored, and null type throws.
        if (data.type.equals(SHARE_TYPE_QQ)) {
            // Skips the icon download of the base class, so no bundle is passed.
            onSendShareData(null, data);
        }
    }

    @Override
    public void onHandleShareResponse(Object response) {
    }

    @Override
    public void onSendShareData(Bundle bundle, ShareData data) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
