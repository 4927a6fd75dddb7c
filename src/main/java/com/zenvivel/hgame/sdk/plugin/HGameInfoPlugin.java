package com.zenvivel.hgame.sdk.plugin;

import com.zenvivel.hgame.sdk.plugin.core.HGamePlugin;
import com.zenvivel.hgame.sdk.plugin.core.HGamePluginCallbackContext;
import com.zenvivel.hgame.sdk.plugin.ext.info.PageInfo;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * Keeps the latest game, page and role info the page sent; the page gets no answer.
 */
public class HGameInfoPlugin extends HGamePlugin {
    public static final String MSG_CLEAN_PAGE_INFO = "cleanPageInfo";

    public String gameInfo;
    public PageInfo pageInfo;
    public String roleInfo;

    @Override
    public void pluginInitialize() {
        ArrayList<String> actions = new ArrayList<String>();
        actions.add("gameInfo");
        actions.add("pageInfo");
        actions.add("roleInfo");
        HGamePluginConfig.registerAction("Info", actions);
    }

    @Override
    public boolean execute(String action, String args, HGamePluginCallbackContext callbackContext) throws JSONException {
        if (action.equals("gameInfo")) {
            gameInfo = args;
            return true;
        } else if (action.equals("pageInfo")) {
            pageInfo = new PageInfo(args);
            return true;
        } else if (action.equals("roleInfo")) {
            roleInfo = args;
            return true;
        }
        return super.execute(action, args, callbackContext);
    }

    @Override
    public Object onMessage(String action, Object data) {
        // Posted by HGameWebView.onPageStarted: a new page has not sent its info yet.
        if (action.equals(MSG_CLEAN_PAGE_INFO)) {
            pageInfo = null;
        }
        return super.onMessage(action, data);
    }
}
