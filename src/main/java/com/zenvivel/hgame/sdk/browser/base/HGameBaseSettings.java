package com.zenvivel.hgame.sdk.browser.base;

/**
 * Base of the per-core web view settings; each core applies its own settings in the overrides.
 */
public abstract class HGameBaseSettings {

    public void syncSettings() {
    }

    public void syncStaticSettings() {
    }

    public void syncSharedSettings() {
    }

    public void onSettingsChanged() {
    }
}
