package com.zenvivel.hgame.sdk.plugin.ext.login;

import android.content.Context;

/**
 * Base of the third-party sign-in handlers: login() starts the sign-in, the hooks report its
 * outcome.
 */
public abstract class SSOLoginHandler {

	protected Context mContext;

	public SSOLoginHandler(Context context) {
		mContext = context;
	}

	/**
	 * The hooks do nothing by default; subclasses override only those they need.
	 */
	public void login() {
	}

	public void onHandleAuthResponse(Object msg) {
	}

	public void onSSOLoginSuccess(String expiretime, String openid,
			String accessToken, String unionid) {
	}

	public void onSSOLoginFail(String msg) {
	}

	public void onSSOLoginCancel(String msg) {
	}
}
