package com.zenvivel.hgame.sdk.plugin.core;

/**
 * A declared plugin: the service name the page calls, the plugin class to create, whether it starts with the
 * manager, and an optional ready-made instance.
 */
public class HGamePluginEntry {
    public final String service;
    public final String pluginClass;
    public final boolean onLoad;
    /**
     * The only mutable field; null means no ready-made instance was given.
     */
    public HGamePlugin plugin;

    public HGamePluginEntry(String service, String pluginClass, boolean onLoad) {
        this.service = service;
        this.pluginClass = pluginClass;
        this.onLoad = onLoad;
    }
}
