package com.zenvivel.hgame.sdk.plugin.ext.login;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.zenvivel.hgame.sdk.HGameSDKAndroid;
import com.zenvivel.hgame.sdk.plugin.core.HGamePluginResult;

/**
 * WeChat sign-in through the game-center app: it is started for result by ACTION_EXT_SSO_LOGIN
 * and answers with the authorization code in the "CODE" extra.
 */
public class HGameExtAppSSOLoginHelper {

	public static final String ACTION_EXT_SSO_LOGIN = "com.zenvivel.hgame.sdk.EXT_SSO_LOGIN";
	/**
	 * This code is the only filter in handleExtSSOLoginResult, so it must differ from every other
	 * request code the activity uses.
	 */
	public static final int REQUEST_CODE_EXT_SSO_LOGIN = 20001;

	private Activity mActivity;

	public HGameExtAppSSOLoginHelper(Activity activity) {
		mActivity = activity;
	}

	public void startExtAppSSOLogin() {
		try {
			mActivity.startActivityForResult(new Intent(ACTION_EXT_SSO_LOGIN), REQUEST_CODE_EXT_SSO_LOGIN);
		} catch (ActivityNotFoundException e) {
			// When no app answers the action, the page gets no ssoLoginCallback and only the toast
			// is shown.
			Toast.makeText(mActivity, "暂不支持微信第三方登陆,请使用其他方式", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Returns false for results that are not its own.
	 */
	public boolean handleExtSSOLoginResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_CODE_EXT_SSO_LOGIN) {
			return false;
		}
		// A null result intent counts the same as a missing code.
		String code = data == null ? null : data.getStringExtra("CODE");
		// A non-OK result and an OK result without a code are both reported as CANCEL, never as an
		// error.
		if (resultCode == Activity.RESULT_OK && !TextUtils.isEmpty(code)) {
			HGameSDKAndroid.onPostResult("ssoLoginCallback",
					new HGameSSOLoginResult(HGamePluginResult.Status.SUCCESS, code));
		} else {
			HGameSSOLoginResult.HGameSSOLoginFailData failData = new HGameSSOLoginResult.HGameSSOLoginFailData("h5app",
					HGamePluginResult.RESULT_CODE_CANCEL);
			HGameSDKAndroid.onPostResult("ssoLoginCallback",
					new HGameSSOLoginResult(HGamePluginResult.Status.CANCEL, failData));
		}
		return true;
	}
}
