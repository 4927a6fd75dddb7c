package com.zenvivel.hgame;

import android.os.Bundle;

import com.zenvivel.hgame.sdk.HGameBaseActivity;
import com.zenvivel.hgame.sdk.HGameSDKAndroid;
import com.zenvivel.hgame.sdk.plugin.ext.login.HGameExtAppSSOLoginHelper;

/**
 * The launcher: starts the micro client, or, when another app asks it for a WeChat sign-in, runs that sign-in
 * and answers with the code.
 */
public class MainActivity extends HGameBaseActivity {

    private MicroClientManager mMicroClientManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMicroClientManager = new MicroClientManager(this);
        HGameSDKAndroid.setIsInExtLogin(HGameExtAppSSOLoginHelper.ACTION_EXT_SSO_LOGIN.equals(getIntent().getAction()));
        if (HGameSDKAndroid.isInExtLogin()) {
            mMicroClientManager.startExtSSOLogin();
        } else {
            mMicroClientManager.startMicroClient();
        }
    }
}
