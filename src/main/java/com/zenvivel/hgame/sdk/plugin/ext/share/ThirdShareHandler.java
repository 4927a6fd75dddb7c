/*
 * Base for third-party share handlers. share downloads the image at img_url on a background task,
 * then posts a message to mShareHandler, whose handler calls the subclass's onSendShareData with
 * the message bundle and the share data. Any downloaded bitmap rides in that bundle under
 * DOWNLOAD_ICON. Subclasses build and send the platform request there, and turn the platform's
 * answer into a plugin result in onHandleShareResponse.
 */
package com.zenvivel.hgame.sdk.plugin.ext.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zenvivel.hgame.sdk.plugin.core.HGamePluginCallbackContext;

import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;

public abstract class ThirdShareHandler {
	// 分享标示——QQ
	protected static final String SHARE_TYPE_QQ = "qq";

	// 分享标示——微信
	protected static final String SHARE_TYPE_WX = "wx";

	// 分享标示——微信朋友圈
	protected static final String SHARE_TYPE_WX_TL = "wxtl";

	// 分享标示——新浪
	protected static final String SHARE_TYPE_WEIBO = "weibo";

	protected static final int CREATE_SHARE_DATA = 1;

	/**
	 * Bundle key for the downloaded icon bitmap; subclasses read it to choose between that icon
	 * and a fallback.
	 */
	protected static final String DOWNLOAD_ICON = "bundle_download_icon";

	protected HGamePluginCallbackContext mCallbackContext;
	protected Context mContext;

	/**
	 * Created without a looper argument, so it is tied to the looper of the thread that constructs
	 * this object. As a result, onSendShareData runs there rather than on the download thread.
	 */
	protected Handler mShareHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == CREATE_SHARE_DATA) {
				if (msg.obj == null) {
					return;
				}
				Bundle bundle = msg.getData();
				onSendShareData(bundle, (ShareData) msg.obj);
			}
		}
	};

	public ThirdShareHandler(Context context, HGamePluginCallbackContext callbackContext) {
		mContext = context;
		mCallbackContext = callbackContext;
	}

	/**
	 * Leaves mCallbackContext null, so subclasses built this way must report results by another
	 * route.
	 */
	public ThirdShareHandler(Context context) {
		mContext = context;
	}

	public void share(ShareData data) {
		if (data == null) {
			return;
		}
		// The message is bound to mShareHandler here, so sendToTarget after the download delivers
		// it without naming the handler again.
		Message message = Message.obtain(mShareHandler, CREATE_SHARE_DATA);
		message.obj = data;
		new DownloadShareIcon(message, null).execute(data.img_url);
	}

	public abstract void onSendShareData(Bundle bundle, ShareData data);

	public abstract void onHandleShareResponse(Object response);

	class DownloadShareIcon extends AsyncTask<String, Void, Void> {
		private Message iconMessage;
		private String iconUserAgent;

		public DownloadShareIcon(Message message, String userAgent) {
			iconMessage = message;
			iconUserAgent = userAgent;
		}

		@Override
		protected Void doInBackground(String... params) {
			String url = params[0];
			AndroidHttpClient client = null;
			HttpGet httpget = null;
			if (iconMessage != null) {
				try {
					client = AndroidHttpClient.newInstance(iconUserAgent);
					httpget = new HttpGet(url);
					HttpClientParams.setRedirecting(client.getParams(), true);
					HttpResponse response = client.execute(httpget);
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						HttpEntity entity = response.getEntity();
						if (entity != null) {
							InputStream inputStream = entity.getContent();
							if (inputStream != null) {
								Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, null);
								if (iconMessage != null) {
									iconMessage.getData().putParcelable(DOWNLOAD_ICON, bitmap);
								}
							}
						}
					}
				} catch (Exception e) {
					// the share still goes out without the downloaded icon
					if (httpget != null) {
						httpget.abort();
					}
				} finally {
					if (client != null) {
						client.close();
					}
				}
			}
			// The message is sent whether or not the download worked. A failed request or a non-OK
			// status still shares, just with no icon in the bundle.
			if (iconMessage != null) {
				iconMessage.sendToTarget();
			}
			return null;
		}
	}

}
