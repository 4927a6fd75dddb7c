package com.zenvivel.hgame.sdk.plugin;

import com.zenvivel.hgame.sdk.plugin.core.HGamePlugin;
import com.zenvivel.hgame.sdk.plugin.core.HGamePluginCallbackContext;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * The page's single sign-in entry: showLoginView runs the SSOLogin plugin's WeChat sign-in, so
 * the result reaches hdJsConn.ssoLogin.
 */
public class HGameLoginPlugin extends HGamePlugin {

    @Override
    public void pluginInitialize() {
        ArrayList<String> actions = new ArrayList<String>();
        actions.add("showLoginView");
        HGamePluginConfig.registerAction("Login", actions);
    }

    @Override
    public boolean execute(String action, String args, HGamePluginCallbackContext callbackContext) throws JSONException {
        if (action.equals("showLoginView")) {
            HGamePlugin ssoLogin = mWebView.mPluginManager.getPlugin("SSOLogin");
            return ssoLogin.execute("showSSOLoginView", "weixin", callbackContext);
        }
        return super.execute(action, args, callbackContext);
    }
}
