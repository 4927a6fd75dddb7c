/*
 * Lets the web page share content to WeChat (chat or timeline) or QQ. execute sets the
 * hdJsConn.shareCallback callback name, parses the JSON arguments into ShareData and picks a
 * handler by its type. The QQ handler is kept in a field so that onActivityResult can forward
 * activity results to it after the share returns. onPostResult delivers SHARE_CALL_BACK results to
 * the page.
 */
package com.zenvivel.hgame.sdk.plugin;

import android.content.Intent;

import com.google.gson.Gson;
import com.zenvivel.hgame.sdk.plugin.core.HGamePlugin;
import com.zenvivel.hgame.sdk.plugin.core.HGamePluginCallbackContext;
import com.zenvivel.hgame.sdk.plugin.core.HGamePluginResult;
import com.zenvivel.hgame.sdk.plugin.ext.share.QQShareHandler;
import com.zenvivel.hgame.sdk.plugin.ext.share.ShareData;
import com.zenvivel.hgame.sdk.plugin.ext.share.WxShareHandler;

import java.util.ArrayList;

import org.json.JSONException;

public class HGameSharePlugin extends HGamePlugin{
	/**
	 * Values expected in ShareData.type; "wx" and "wxtl" both go to the WeChat handler.
	 */
	public static final String SHARE_TYPE_WX="wx";
	public static final String SHARE_TYPE_WX_TL="wxtl";
	public static final String SHARE_TYPE_QQ="qq";
	public static final String SHARE_TYPE_WEIBO="weibo";

	public static final String SHARE_CALL_BACK = "shareCallback";
	
	/**
	 * Holds the handler of the most recent QQ share, replaced on each QQ share; it stays null
	 * until the first one.
	 */
	private QQShareHandler mQQShareHandler;
	
	@Override
	public void pluginInitialize() {
		ArrayList<String> actions = new ArrayList<String>();
		actions.add("showShareView");
		HGamePluginConfig.registerAction("Share", actions);
	}

	@Override
	public boolean execute(String action, String args, HGamePluginCallbackContext hGamePluginCallbackContext) throws JSONException {
		if (action.equals("showShareView")) {
			hGamePluginCallbackContext.setCallbackName("hdJsConn" + 
					"." + SHARE_CALL_BACK);
			showShareView(args, hGamePluginCallbackContext);
			
			return true;
		}
		return super.execute(action, args, hGamePluginCallbackContext);
	}
	
	@Override
	public Object onPostResult(String postResultAction, HGamePluginResult result) {
		if (postResultAction.equals(SHARE_CALL_BACK)) {
			if (result != null) {
				// throw to webview
				mWebView.sendPluginResult(result,
						"hdJsConn" + "." + SHARE_CALL_BACK, "1");
				return true;
			}
		}
		return super.onPostResult(postResultAction, result);
	}
	
	/**
	 * The empty body means the base class onNewIntent does not run for this plugin.
	 */
	@Override
	public void onNewIntent(Intent intent) {
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode,Intent data) {
		// The base class runs first, then the QQ handler, if one exists, sees every activity
		// result.
		super.onActivityResult(requestCode, resultCode, data);
		if (mQQShareHandler != null) {
			mQQShareHandler.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	
	private void showShareView(String arguments, HGamePluginCallbackContext hGamePluginCallbackContext) {
		// Gson yields null for empty input; the method then returns without sending any result to
		// the callback.
		ShareData shareData = new Gson().fromJson(arguments, ShareData.class);
		if (shareData == null) {
			return;
		}
		
		// The handler receives the whole ShareData; weibo and unknown types do nothing.
		if (shareData.type.equals(SHARE_TYPE_WX)
				|| shareData.type.equals(SHARE_TYPE_WX_TL)) {
			new WxShareHandler(mActivityInterface.getActivity(), 
					hGamePluginCallbackContext).share(shareData);
		} else if (shareData.type.equals(SHARE_TYPE_QQ)) {
			mQQShareHandler = new QQShareHandler(mActivityInterface.getActivity(), 
					hGamePluginCallbackContext);
			mQQShareHandler.share(shareData);
		} else if (shareData.type.equals(SHARE_TYPE_WEIBO)) {
		}
	}
	
}
