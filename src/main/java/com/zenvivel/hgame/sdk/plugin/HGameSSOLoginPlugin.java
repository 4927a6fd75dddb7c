/*
 * Routes SSO login requests from the web page to the WeChat or QQ login handlers and returns their
 * results. The page receives a result through the hdJsConn.ssoLogin callback, or the result
 * becomes the host activity's result. pluginInitialize registers showSSOLoginView under "SSOLogin"
 * only when WeChat login can work: either the SDK has a WeChat key and secret, or the micro-client
 * flag is "single_game" on the ext APK. When login runs in an external app, its answer comes back
 * through onActivityResult, where the ext-app login helper gets the first chance to handle it.
 */
package com.zenvivel.hgame.sdk.plugin;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zenvivel.hgame.sdk.HGameSDKAndroid;
import com.zenvivel.hgame.sdk.model.SSOLoginExtData;
import com.zenvivel.hgame.sdk.plugin.core.HGamePlugin;
import com.zenvivel.hgame.sdk.plugin.core.HGamePluginCallbackContext;
import com.zenvivel.hgame.sdk.plugin.core.HGamePluginResult;
import com.zenvivel.hgame.sdk.plugin.ext.login.HGameExtAppSSOLoginHelper;
import com.zenvivel.hgame.sdk.plugin.ext.login.QQSSOLoginHandler;
import com.zenvivel.hgame.sdk.plugin.ext.login.SSOLoginExtArguments;
import com.zenvivel.hgame.sdk.plugin.ext.login.WxSSOLoginHandler;

import java.util.ArrayList;

import org.json.JSONException;

public class HGameSSOLoginPlugin extends HGamePlugin {
	/**
	 * Type strings compared against the login type; for showSSOLoginView the raw args string
	 * itself is the type, e.g. args "qq" selects the QQ handler.
	 */
	private static final String SSO_LOGIN_TYPE_WEIXIN = "weixin";
	private static final String SSO_LOGIN_TYPE_QQ = "qq";
	private static final String SSO_LOGIN_TYPE_WEIBO = "weibo";
	
	/**
	 * Post-result action names: SSO_LOGIN_CALL_BACK forwards the result to the page, while
	 * SSO_LOGIN_CALL_BACK_FOR_RESULT turns it into the activity result.
	 */
	public static final String SSO_LOGIN_CALL_BACK = "ssoLoginCallback";
	public static final String ON_EXT_SSO_LOGIN = "onExtSSOLogin";
	public static final String SSO_LOGIN_CALL_BACK_FOR_RESULT = "ssoLoginCallbackForResult";
	@Override
	public void pluginInitialize() {
		// If neither condition holds, an empty action list is still registered, so the action is
		// not registered; the two branches match isSupportWXLoginLocal and isSupportWXLoginRemote.
		ArrayList<String> actions = new ArrayList<String>();
		if (!TextUtils.isEmpty(HGameSDKAndroid.gethGameWXAppKey()) 
				&& !TextUtils.isEmpty(HGameSDKAndroid.gethGameWXAppSecret())) {
			actions.add("showSSOLoginView");
		} else if (HGameSDKAndroid.gethGameMicroClientFlag().equals("single_game") 
				&& HGameSDKAndroid.ishGameMicroClientExtAPK()){
			actions.add("showSSOLoginView");
		}
		HGamePluginConfig.registerAction("SSOLogin", actions);
	}

	@Override
	public boolean execute(String action, String args, HGamePluginCallbackContext hGamePluginCallbackContext) throws JSONException {
		// Returns true once handled; "showSSOLoginViewWithExt" is never registered here, and its
		// result reaches the page through the ssoLogin callback.
		if (action.equals("showSSOLoginView")) {
			// The callback name must be set before dispatch so any result the handler sends goes
			// to hdJsConn.ssoLogin.
			hGamePluginCallbackContext.setCallbackName("hdJsConn" + "."
					+ "ssoLogin");
			showSSOLoginView(args, hGamePluginCallbackContext);
			
			return true;
		}else if (action.equals("showSSOLoginViewWithExt")) {
			hGamePluginCallbackContext.setCallbackName("hdJsConn" + "."
														+ "ssoLogin");
			// Here args is JSON carrying type and extData fields, unlike showSSOLoginView, which
			// takes args as the bare type string.
			SSOLoginExtArguments extArguments = new Gson().fromJson(args, SSOLoginExtArguments.class);
			showSSOLoginViewWithExt(extArguments.type, extArguments.extData, hGamePluginCallbackContext);
			return true;
		}
		return super.execute(action, args, hGamePluginCallbackContext);
	}

	@Override
	public Object onPostResult(String postResultAction, HGamePluginResult result) {
		// Returns true only for a non-null result; a null result falls through to the base class.
		if (postResultAction.equals(SSO_LOGIN_CALL_BACK)) {
			if (result != null) {
				// throw to webview
				mWebView.sendPluginResult(result,
						"hdJsConn" + "." + "ssoLogin", "1");
				return true;
			}
		} else if (postResultAction.equals(SSO_LOGIN_CALL_BACK_FOR_RESULT)) {
			Log.e("TEST","SSO_LOGIN_CALL_BACK_FOR_RESULT");
			if (result != null) {
				// Cancel and fail both map to RESULT_CANCELED; only success attaches the result's
				// string data as the "CODE" extra. The activity is finished for every non-null
				// result, even a status matching none of the three.
				if (result.getStatus() == HGamePluginResult.RESULT_CODE_CANCEL) {
					mActivityInterface.getActivity().setResult(Activity.RESULT_CANCELED);
				}else if (result.getStatus() == HGamePluginResult.RESULT_CODE_FAIL) {
					mActivityInterface.getActivity().setResult(Activity.RESULT_CANCELED);
				}else if (result.getStatus() == HGamePluginResult.RESULT_CODE_SUCCESS) {
					Log.e("TEST","RESULT_CODE_SUCCESS");
					String code = result.getStrData();
					Intent data = new Intent();
					data.putExtra("CODE", code);
					mActivityInterface.getActivity().setResult(Activity.RESULT_OK, data);
				}
				mActivityInterface.getActivity().finish();
			}
		}
		return super.onPostResult(postResultAction, result);
	}
	
	@Override
	public Object onMessage(String action, Object result) {
		if (action.equals(ON_EXT_SSO_LOGIN)) {
			// Starts WeChat login with no extData, so the SDK-configured key and secret are used,
			// and with no callback context.
			showSSOLoginViewWithExt(SSO_LOGIN_TYPE_WEIXIN, null, null);
		}
		return super.onMessage(action, result);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,Intent data) {
		// A fresh helper decides whether the result belongs to an ext-app login; only unclaimed
		// results reach the base class.
		if (!new HGameExtAppSSOLoginHelper(mActivityInterface.getActivity()).handleExtSSOLoginResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	private void showSSOLoginView(String type, HGamePluginCallbackContext hGamePluginCallbackContext) {
		if (type.equals(SSO_LOGIN_TYPE_WEIXIN)) {
			// Local SDK credentials take priority over the external app; if neither is available,
			// a toast says WeChat third-party login is not supported yet and asks the user to try
			// another method.
			if (isSupportWXLoginLocal()) {
				new WxSSOLoginHandler(mActivityInterface.getActivity(),
						hGamePluginCallbackContext).login();
			} else if (isSupportWXLoginRemote()) {
				new HGameExtAppSSOLoginHelper(mActivityInterface.getActivity()).startExtAppSSOLogin();
			} else {
				Toast.makeText(mActivityInterface.getActivity(), "暂不支持微信第三登陆,请使用其他方式", Toast.LENGTH_SHORT).show();
			}
		} else if (type.equals(SSO_LOGIN_TYPE_WEIBO)) {
			
		} else if (type.equals(SSO_LOGIN_TYPE_QQ)) {
			new QQSSOLoginHandler(mActivityInterface.getActivity(),
					hGamePluginCallbackContext).login();
		}
	}
	
	/**
	 * Only the weixin type is handled. With empty extData the SDK key and secret are used;
	 * otherwise extData is JSON such as {"id":"a","key":"b"}, which yields app id "a" and secret
	 * "b".
	 */
	private void showSSOLoginViewWithExt(String type, String extData, HGamePluginCallbackContext hGamePluginCallbackContext) {
		if (type.equals(SSO_LOGIN_TYPE_WEIXIN)) {
			String wxAppId = null;
			String wxAppSecretKey = null;
			if (TextUtils.isEmpty(extData)) {
				wxAppId = HGameSDKAndroid.gethGameWXAppKey();
				wxAppSecretKey = HGameSDKAndroid.gethGameWXAppSecret();
			}else {
				SSOLoginExtData ssoLoginExtData = new Gson().fromJson(extData, SSOLoginExtData.class);
				wxAppId = ssoLoginExtData.id;
				wxAppSecretKey = ssoLoginExtData.key;
			}
			new WxSSOLoginHandler(mActivityInterface.getActivity(),
					hGamePluginCallbackContext, wxAppId, wxAppSecretKey).login();
		}
	}
	
	private boolean isSupportWXLoginLocal() {
		return !TextUtils.isEmpty(HGameSDKAndroid.gethGameWXAppKey()) 
				&& !TextUtils.isEmpty(HGameSDKAndroid.gethGameWXAppSecret());
	}
	
	private boolean isSupportWXLoginRemote() {
		return HGameSDKAndroid.ishGameMicroClientExtAPK() && 
				HGameSDKAndroid.gethGameMicroClientFlag().equals("single_game");
	}

}
