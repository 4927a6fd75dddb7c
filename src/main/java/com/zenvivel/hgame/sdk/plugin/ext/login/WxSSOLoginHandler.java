/*
 * Runs a WeChat authorization sign-in and reports its outcome through
 * HGameSDKAndroid.onPostResult. login registers an app id and sends a SendAuth request; WeChat's
 * answer later reaches onHandleAuthResponse, which either posts the raw code (when
 * HGameSDKAndroid.isInExtLogin is true) or trades it for a token in requestWXAccessToken and posts
 * the success or failure. isSSOExt decides whether the id and secret come from the caller (wxId,
 * wxKey) or from the SDK's WeChat settings. The static sExtId and sExtKey carry the caller's pair
 * from the sending instance to the receiving one.
 */
package com.zenvivel.hgame.sdk.plugin.ext.login;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.zenvivel.hgame.sdk.HGameSDKAndroid;
import com.zenvivel.hgame.sdk.plugin.core.HGamePluginCallbackContext;
import com.zenvivel.hgame.sdk.plugin.core.HGamePluginResult;
import com.zenvivel.hgame.sdk.util.ApiRequest;
import com.zenvivel.hgame.sdk.util.Config;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WxSSOLoginHandler extends SSOLoginHandler{

	private IWXAPI mWXApi;
	private static final String AUTH_STATE = "chuanqih5";

	/**
	 * True when the caller's wxId and wxKey stand in for the SDK's WeChat app key and secret, both
	 * when registering and in the token exchange.
	 */
	private boolean isSSOExt = false;

	private HGamePluginCallbackContext mCallbackContext;

	private String wxId;

	private String wxKey;

	// id and key of a sign-in started with its own; WeChat's answer reaches a new handler
	private static String sExtId, sExtKey;

	/**
	 * Inherits a custom id and key left by the last login, so the token exchange uses the pair
	 * that started it; mWXApi itself is still built with the SDK key.
	 */
	public WxSSOLoginHandler(Context context) {
		super(context);
		mWXApi = WXAPIFactory.createWXAPI(context,
				HGameSDKAndroid.gethGameWXAppKey());
		// login clears sExtId for a default sign-in, so after one this instance falls back to the
		// SDK key and secret.
		isSSOExt = sExtId != null;
		wxId = sExtId;
		wxKey = sExtKey;
	}

	/**
	 * isSSOExt stays false, so the SDK key and secret are used and the static pair is not read.
	 */
	public WxSSOLoginHandler(Context context,
			HGamePluginCallbackContext callbackContext) {
		super(context);
		mWXApi = WXAPIFactory.createWXAPI(context,
				HGameSDKAndroid.gethGameWXAppKey());
		this.mCallbackContext = callbackContext;
	}

	/**
	 * The API object is bound to the caller's id, and isSSOExt makes login and
	 * requestWXAccessToken use wxId and wxKey.
	 */
	public WxSSOLoginHandler(Context context,
			HGamePluginCallbackContext callbackContext, String wxId, String wxKey) {
		super(context);
		mWXApi = WXAPIFactory.createWXAPI(context, wxId);
		this.mCallbackContext = callbackContext;
		isSSOExt = true;
		this.wxKey = wxKey;
		this.wxId = wxId;
	}

	private boolean isExtLogin = false;

	@Override
	public void login() {
		super.login();
		// With no id to use, this returns without sending a request or posting any result from
		// this method.
		if (mWXApi == null
				|| TextUtils.isEmpty(isSSOExt ? wxId : HGameSDKAndroid
						.gethGameWXAppKey())) {
			return;
		}
		// Saved before sendReq so the instance that later receives WeChat's answer can restore the
		// same id and key.
		sExtId = isSSOExt ? wxId : null;
		sExtKey = wxKey;
		mWXApi.registerApp(isSSOExt ? wxId : HGameSDKAndroid
				.gethGameWXAppKey());
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = AUTH_STATE;
		mWXApi.sendReq(req);
	}

	@Override
	public void onHandleAuthResponse(Object msg) {
		// msg must be a BaseResp, or the cast throws ClassCastException.
		BaseResp baseResp = (BaseResp) msg;

		// 只处理授权（SendAuth）类型的返回
		if (baseResp.getType() != ConstantsAPI.COMMAND_SENDAUTH) {
			return;
		}
		Log.e("TEST", "onHandleAuthResponse");
		SendAuth.Resp resp = (SendAuth.Resp) baseResp;
		// Only OK, denied and cancel are handled; any other errCode posts nothing.
		if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
			String code = resp.code;
			Log.e("TEST", "isInExtLogin");
			 // Here the code is handed back unexchanged under "ssoLoginCallbackForResult" instead
			 // of being traded for a token.
			 if (HGameSDKAndroid.isInExtLogin()) {
				 // authorize in ext app
				 Log.e("TEST", "isInExtLogin");
				 onSSOLoginGetCode(code);
				 return;
			 } 
			 // 微信授权成功，用code请求access token
			 Log.e("TEST", "not in ext login");
			 requestWXAccessToken(code);
		} else if (resp.errCode == BaseResp.ErrCode.ERR_AUTH_DENIED) {
			onSSOLoginFail("weixin sso login error");
		} else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
			onSSOLoginCancel("weixin sso login cancel");
		}
	}

	/**
	 * Always posts under "ssoLoginCallback"; the openid becomes the uid.
	 */
	@Override
	public void onSSOLoginSuccess(String expiretime, String openid,
			String accessToken, String unionid) {
		HGameSSOLoginResult.HGameSSOLoginResultData data = new HGameSSOLoginResult.HGameSSOLoginResultData();
		data.setAccesstoken(accessToken);
		data.setExpiretime(expiretime);
		data.setUid(openid);
		data.setPlatform("WEIXIN");
		data.setUnionid(unionid);
		data.setCode(HGamePluginResult.RESULT_CODE_SUCCESS);
		HGameSSOLoginResult result = new HGameSSOLoginResult(
				HGamePluginResult.Status.SUCCESS, data);
		HGameSDKAndroid.onPostResult("ssoLoginCallback",
				result);
	}

	/**
	 * msg is not included in the result; the data always carries "h5app" and the fail code, and
	 * the callback name follows isInExtLogin.
	 */
	@Override
	public void onSSOLoginFail(String msg) {
		HGameSSOLoginResult.HGameSSOLoginFailData data = new HGameSSOLoginResult.HGameSSOLoginFailData("h5app",
				HGamePluginResult.RESULT_CODE_FAIL);
		HGameSSOLoginResult result = new HGameSSOLoginResult(
				HGamePluginResult.Status.ERROR, data);
		HGameSDKAndroid.onPostResult(HGameSDKAndroid.isInExtLogin() ? "ssoLoginCallbackForResult" : "ssoLoginCallback",
				result);
	}

	@Override
	public void onSSOLoginCancel(String msg) {
		HGameSSOLoginResult.HGameSSOLoginFailData data = new HGameSSOLoginResult.HGameSSOLoginFailData("h5app",
				HGamePluginResult.RESULT_CODE_CANCEL);
		HGameSSOLoginResult result = new HGameSSOLoginResult(
				HGamePluginResult.Status.CANCEL, data);
		HGameSDKAndroid.onPostResult(HGameSDKAndroid.isInExtLogin() ? "ssoLoginCallbackForResult" : "ssoLoginCallback",
				result);
	}

	/**
	 * Posts the authorization code itself with a SUCCESS status.
	 */
	public void onSSOLoginGetCode(String code) {
		Log.e("TEST", "onSSOLoginGetCode code :" + code);
		
		HGameSDKAndroid.onPostResult("ssoLoginCallbackForResult",
				new HGameSSOLoginResult(HGamePluginResult.Status.SUCCESS, code));
	}

	public void requestWXAccessToken(String code) {
		// An empty or null code ends here, and this method posts no result.
		if (TextUtils.isEmpty(code)) {
			return;
		}
		// The anonymous subclass sends the parsed token to onSSOLoginSuccess and any request
		// failure to onSSOLoginFail.
		ApiRequest<WXAuthToken> request = new ApiRequest<WXAuthToken>(
				mContext, new ApiRequest.WXTokenParser()) {
			@Override
			protected void onSuccess(WXAuthToken retData) {
				super.onSuccess(retData);
				WxSSOLoginHandler.this.onSSOLoginSuccess(retData.getExpires_in(), retData.getOpenid(),
						retData.getAccess_token(), retData.getUnionid());
			}

			@Override
			protected void onFail(int errorCode, String errorMsg,
					String detailMsg) {
				super.onFail(errorCode, errorMsg, detailMsg);
				WxSSOLoginHandler.this.onSSOLoginFail("weixin sso login error");
			}
		};
		// The id and secret must match the id that sent the auth request, hence the same isSSOExt
		// choice as in login.
		WXAuthToken.Input input = new WXAuthToken.Input();
		input.setAppid(isSSOExt ? wxId : HGameSDKAndroid
				.gethGameWXAppKey());
		input.setSecret(isSSOExt ? wxKey : HGameSDKAndroid
				.gethGameWXAppSecret());
		input.setGrant_type("authorization_code");
		input.setCode(code);
		// The reply is parsed by WXTokenParser into a WXAuthToken before onSuccess runs.
		request.callApi(Config.APP_WEIXIN_CALLBACK_URL, input, WXAuthToken.class);
	}

}
