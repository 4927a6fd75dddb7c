package com.zenvivel.hgame.sdk.plugin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The actions each plugin service offers the page, as registered when the plugins start.
 */
public class HGamePluginConfig {
    private static final Map<String, ArrayList<String>> sActions = new LinkedHashMap<String, ArrayList<String>>();

    public static synchronized void registerAction(String service, ArrayList<String> actions) {
        sActions.put(service, new ArrayList<String>(actions));
    }

    /**
     * For example {"App":["backToApp","checkInterface","goToUrl"],"Share":["showShareView"]}.
     */
    public static synchronized String getActiveActions() {
        JSONObject result = new JSONObject();
        try {
            for (Map.Entry<String, ArrayList<String>> entry : sActions.entrySet()) {
                result.put(entry.getKey(), new JSONArray(entry.getValue()));
            }
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        return result.toString();
    }
}
