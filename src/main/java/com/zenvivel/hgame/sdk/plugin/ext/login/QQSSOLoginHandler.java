package com.zenvivel.hgame.sdk.plugin.ext.login;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.zenvivel.hgame.sdk.HGameSDKAndroid;
import com.zenvivel.hgame.sdk.plugin.core.HGamePluginCallbackContext;
import com.zenvivel.hgame.sdk.plugin.core.HGamePluginResult;
import com.zenvivel.hgame.sdk.util.Config;

/**
 * QQ sign-in through QQ's web OAuth page. The redirect is under the QQ scheme, so QQ's answer
 * comes back to the activity's onNewIntent, which loads it as https in the game view.
 */
public class QQSSOLoginHandler extends SSOLoginHandler {

	private static final String QQ_AUTHORIZE_URL = "https://graph.qq.com/oauth2.0/authorize";
	private static final String AUTH_STATE = "hgameqq";

	private HGamePluginCallbackContext mCallbackContext;

	public QQSSOLoginHandler(Activity activity,
			HGamePluginCallbackContext callbackContext) {
		super(activity);
		this.mCallbackContext = callbackContext;
	}

	@Override
	public void login() {
		super.login();
		String appId = HGameSDKAndroid.gethGameQQAppId();
		// With no app id, only a toast is shown and the page gets no ssoLoginCallback.
		if (TextUtils.isEmpty(appId)) {
			Toast.makeText(mContext, "暂不支持QQ第三方登陆,请使用其他方式", Toast.LENGTH_SHORT).show();
			return;
		}
		// host[:port] of the platform, without its scheme
		String authority = Uri.parse(Config.PLATFORM_HOST).getAuthority();
		// getAuthority keeps any port, e.g. a host on port 8443 gives
		// "<scheme>://host:8443/qq/callback". A PLATFORM_HOST without a scheme has no authority
		// and yields "null" here.
		String redirect = HGameSDKAndroid.gethGameQQScheme() + "://" + authority + "/qq/callback";
		// Only the redirect is encoded, since it holds "://" and "/". The app id and scope are
		// appended as given, so they must already be URL-safe.
		String url = QQ_AUTHORIZE_URL + "?response_type=code"
				+ "&client_id=" + appId
				+ "&redirect_uri=" + Uri.encode(redirect)
				+ "&scope=" + HGameSDKAndroid.gethGameQQScope()
				+ "&state=" + AUTH_STATE;
		try {
			mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
			// No app could open the https URL.
			onSSOLoginFail("qq sso login error");
		}
	}

	@Override
	public void onSSOLoginFail(String msg) {
		// msg is not passed on; the page always gets RESULT_CODE_FAIL from "h5app".
		HGameSSOLoginResult.HGameSSOLoginFailData data = new HGameSSOLoginResult.HGameSSOLoginFailData("h5app",
				HGamePluginResult.RESULT_CODE_FAIL);
		HGameSDKAndroid.onPostResult("ssoLoginCallback",
				new HGameSSOLoginResult(HGamePluginResult.Status.ERROR, data));
	}
}
