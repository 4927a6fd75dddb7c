package com.zenvivel.hgame.sdk.plugin.ext.app;

import com.zenvivel.hgame.sdk.plugin.core.HGamePluginResult;

/**
 * Result of the App plugin's lifecycle and key callbacks.
 */
public class AppResult extends HGamePluginResult {

    /**
     * Status and message go to the base result unchanged.
     */
    public AppResult(Status status, String message) {
        super(status, message);
    }
}
