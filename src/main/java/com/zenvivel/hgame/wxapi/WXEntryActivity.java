package com.zenvivel.hgame.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zenvivel.hgame.sdk.HGameSDKAndroid;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat delivers sign-in and share responses here, and pay responses to WXPayEntryActivity.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI mWXApi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The app key is read at each creation, so it must be set before WeChat opens this
		// activity.
		mWXApi = WXAPIFactory.createWXAPI(this, HGameSDKAndroid.gethGameWXAppKey());
		mWXApi.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls see the new response, not the first one.
		setIntent(intent);
		mWXApi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
			HGameSDKAndroid.onHandleAuthResponse(this, resp);
		} else if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
			HGameSDKAndroid.onHandleSentMessageResponse(this, resp);
		} else if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			// A pay response delivered here is passed on like the others.
			HGameSDKAndroid.onHandlePayMessageResponse(this, resp);
		}
		// Finishes after every response, including types not handled above, so this screen never
		// stays open.
		finish();
	}
}
