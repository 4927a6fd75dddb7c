package com.zenvivel.hgame.sdk.plugin.core;

import org.json.JSONArray;

/**
 * Arguments of a plugin call.
 */
public class HGamePluginArgs {
    /**
     * Holds the array passed in, so later changes to it show here.
     */
    private final JSONArray baseArgs;

    public HGamePluginArgs(JSONArray args) {
        this.baseArgs = args;
    }
}
