/*
 * Shares a web page link to a WeChat chat or timeline through the WeChat open SDK. share registers
 * the app key and hands off to the base class, which downloads the icon and then calls
 * onSendShareData to build and send the request. The answer comes back in onHandleShareResponse.
 * It posts the outcome under the shareCallback name through HGameSDKAndroid rather than the
 * callback context, so handlers from both constructors can report results.
 */
package com.zenvivel.hgame.sdk.plugin.ext.share;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;

import com.zenvivel.hgame.sdk.HGameSDKAndroid;
import com.zenvivel.hgame.sdk.plugin.core.HGamePluginCallbackContext;
import com.zenvivel.hgame.sdk.plugin.core.HGamePluginResult;
import com.zenvivel.hgame.sdk.util.ImageUtils;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.io.InputStream;

public class WxShareHandler extends ThirdShareHandler {

    /**
     * API object created with the app key from HGameSDKAndroid in either constructor, then reused
     * for registration and sending.
     */
    private IWXAPI mWXapi;

    public WxShareHandler(Context context, HGamePluginCallbackContext callbackContext) {
        super(context, callbackContext);
        mWXapi = WXAPIFactory.createWXAPI(context, HGameSDKAndroid.gethGameWXAppKey());
    }

    public WxShareHandler(Context context) {
        super(context);
        mWXapi = WXAPIFactory.createWXAPI(context, HGameSDKAndroid.gethGameWXAppKey());
    }

    @Override
    public void share(ShareData data) {
        if (data == null) {
            return;
        }
        // Only the wx and wxtl types proceed. registerApp runs before the base class starts the
        // download, so the API is registered by the time the request is sent.
        if (data.type.equals(SHARE_TYPE_WX) || data.type.equals(SHARE_TYPE_WX_TL)) {
            mWXapi.registerApp(HGameSDKAndroid.gethGameWXAppKey());
            super.share(data);
        }
    }

    @Override
    public void onHandleShareResponse(Object response) {
        // The response must be a BaseResp. Every error code other than success and user cancel is
        // reported as a failure.
        BaseResp resp = (BaseResp) response;
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            HGameSDKAndroid.onPostResult(
                    "shareCallback",
                    new HGamePluginResult(
                            HGamePluginResult.Status.SUCCESS,
                            "success",
                            "分享成功",
                            ""));
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            HGameSDKAndroid.onPostResult(
                    "shareCallback",
                    new HGamePluginResult(
                            HGamePluginResult.Status.CANCEL,
                            "cancel",
                            "分享取消",
                            ""));
        } else {
            HGameSDKAndroid.onPostResult(
                    "shareCallback",
                    new HGamePluginResult(
                            HGamePluginResult.Status.ERROR,
                            "error",
                            "分享失败",
                            ""));
        }

    }

    @Override
    public void onSendShareData(Bundle bundle, ShareData data) {
        // 初始化一个WXWebpageObject对象
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = data.url;// 设置链接

        // 用WXWebpageObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = data.title;
        msg.description = data.message;
        // Without a downloaded icon, the game icon raw resource is scaled to a 100 by 100
        // thumbnail and the full-size bitmap is recycled. If reading it fails, the message goes
        // out with no thumbnail.
        if (bundle.get(DOWNLOAD_ICON) == null) {
            try (InputStream is = mContext.getResources().openRawResource(HGameSDKAndroid.gethGameIconResId())) {
                BitmapDrawable bmpDraw = new BitmapDrawable(is);
                Bitmap bitmap = bmpDraw.getBitmap();
                Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
                bitmap.recycle();
                msg.thumbData = ImageUtils.bitmapToByteArray(thumb, true);
            } catch (Resources.NotFoundException | IOException e) {
                e.printStackTrace();
            }
        } else {
            // The downloaded icon is scaled to the same 100 by 100 size before being turned into
            // thumbnail bytes.
            Bitmap thumb = Bitmap.createScaledBitmap((Bitmap) bundle.get(DOWNLOAD_ICON), 100, 100, true);
            msg.thumbData = ImageUtils.bitmapToByteArray(thumb, true);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webapage");
        req.message = msg;
        // wx targets a chat session and wxtl targets the timeline.
        if (data.type.equals(SHARE_TYPE_WX)) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else if (data.type.equals(SHARE_TYPE_WX_TL)) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }
        // 调用api接口发送数据到微信
        mWXapi.sendReq(req);
    }

    /**
     * Appends the current time in milliseconds to the type to form a transaction id. For example,
     * webapage at 12345 ms gives webapage12345, and an empty type gives just the time.
     */
    private String buildTransaction(final String type) {
        return TextUtils.isEmpty(type) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
