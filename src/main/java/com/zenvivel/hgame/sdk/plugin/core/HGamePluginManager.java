/*
 * Keeps plugin registrations keyed by service name and creates plugins lazily. It routes
 * JavaScript exec calls to them and passes lifecycle, intent and message events on to them.
 * entryMap holds every registered entry, while pluginMap holds only plugins that have been created
 * and bound through privateInitialize, and the event loops reach only pluginMap. getPlugin is the
 * one place that fills pluginMap from entryMap, either by reusing an entry's preset instance or by
 * building one by reflection from its class name.
 */
package com.zenvivel.hgame.sdk.plugin.core;

import android.content.Intent;
import android.text.TextUtils;

import com.zenvivel.hgame.sdk.browser.HGameInterface;
import com.zenvivel.hgame.sdk.browser.base.HGameWebView;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class HGamePluginManager {
    private static String TAG = "HGamePluginManager";

    /**
     * Entries are never removed, and registering the same service again replaces the earlier
     * entry.
     */
    private final HashMap<String, HGamePluginEntry> entryMap = new HashMap<String, HGamePluginEntry>();
    private final HashMap<String, HGamePlugin> pluginMap = new HashMap<String, HGamePlugin>();
    private HGameWebView mWebView;
    private HGameInterface mActivityInterface;

    public HGamePluginManager(HGameWebView webView, HGameInterface activityInterface, List<HGamePluginEntry> entries){
        this.mWebView = webView;
        this.mActivityInterface = activityInterface;
        this.setPluginEntries(entries);
    }

    public void init() {
        onPause(false);
        onDestroy();
        // Plugins get onPause and onDestroy before the map is emptied. startupPlugins then builds
        // or rebinds only the entries marked onLoad, and the others come back on their first
        // getPlugin call.
        pluginMap.clear();
        startupPlugins();
    }


    /**
     * entryMap is not cleared, so entries from earlier calls stay registered alongside the new
     * list.
     */
    public void setPluginEntries(List<HGamePluginEntry> entries) {
        onPause(false);
        onDestroy();
        pluginMap.clear();
        for(HGamePluginEntry entry : entries){
            addService(entry);
        }
    }

    public void addService(String service, String className) {
        this.addService(new HGamePluginEntry(service, className, true));
    }

    public void addService(HGamePluginEntry entry) {
        this.entryMap.put(entry.service, entry);
        // An entry that already carries an instance is bound and cached at once, while an entry
        // with only a class name waits for getPlugin.
        if (entry.plugin != null) {
            entry.plugin.privateInitialize(this.mWebView, mActivityInterface);
            this.pluginMap.put(entry.service, entry.plugin);
        }

    }
    public HGamePlugin getPlugin(String service) {
        HGamePlugin ret = this.pluginMap.get(service);
        // On a cache miss the entry decides: a preset instance is reused, otherwise the class is
        // instantiated, and in both cases the plugin is bound again before it is cached.
        if (ret == null) {
            HGamePluginEntry pe = this.entryMap.get(service);
            if (pe == null) {
                return null;
            }

            if (pe.plugin != null) {
                ret = pe.plugin;
            } else {
                ret = instantiatePlugin(pe.pluginClass);
            }

            ret.privateInitialize(mWebView, mActivityInterface);
            this.pluginMap.put(service, ret);
        }

        return ret;
    }

    public void startupPlugins() {
        for (HGamePluginEntry entry : this.entryMap.values()) {
            if (entry.onLoad) {
                this.getPlugin(entry.service);
            }
        }
    }


    /**
     * Asynchronous path: results reach JS through the callback context, an unknown service included.
     */
    public void exec(final String service, final String action, final String callbackId, final String rawArgs) {
        HGamePlugin plugin = this.getPlugin(service);
        if (plugin == null) {
            // An unknown service still gets an answer on callbackId, so the JS side is not left
            // waiting.
            new HGamePluginCallbackContext(callbackId, mWebView).sendPluginResult(
                    new HGamePluginResult(HGamePluginResult.Status.CLASS_NOT_FOUND_EXCEPTION));
            return;
        }
        HGamePluginCallbackContext callbackContext = new HGamePluginCallbackContext(callbackId, mWebView);
        try {
            boolean wasValidAction = plugin.execute(action, rawArgs, callbackContext);

            if (!wasValidAction) {
                callbackContext.sendPluginResult(new HGamePluginResult(HGamePluginResult.Status.INVALID_ACTION));
            }
        } catch (JSONException e) {
            // This also catches failures to parse rawArgs, which are raised inside
            // HGamePlugin.execute.
            callbackContext.sendPluginResult(new HGamePluginResult(HGamePluginResult.Status.JSON_EXCEPTION));
        } catch (Exception e) {
            e.printStackTrace();
            callbackContext.sendPluginResult(new HGamePluginResult(HGamePluginResult.Status.ERROR));
        }
    }

    /**
     * Returns "" for an unknown service and null on bad JSON or an action the plugin does not take.
     */
    public String execSync(final String service, final String action, final String callbackId, final String rawArgs) {
        HGamePlugin plugin = this.getPlugin(service);
        if (plugin == null) {
            return "";
        }
        try {
            // No callback context is passed, so a synchronous action can answer only through its
            // String return value.
            return (String) plugin.syncExecute(action, rawArgs, null);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;

        }
    }


    public void onResume(boolean multitasking) {
        for (HGamePlugin plugin : this.pluginMap.values()) {
            plugin.onResume(multitasking);
        }
    }


    public void onPause(boolean multitasking) {
        for (HGamePlugin plugin : this.pluginMap.values()) {
            plugin.onPause(multitasking);
        }
    }

    public void onDestroy() {
        for (HGamePlugin plugin : this.pluginMap.values()) {
            plugin.onDestroy();
        }
    }

    public Object postMessage(String id, Object data) {
        // The activity interface gets the first chance. After it, plugins are asked in HashMap
        // iteration order, which is unspecified, and the first non-null reply wins.
        Object obj = this.mActivityInterface.onMessage(id, data);
        if (obj != null) {
            return obj;
        }
        for (HGamePlugin plugin : this.pluginMap.values()) {
            obj = plugin.onMessage(id, data);
            if (obj != null) {
                return obj;
            }
        }
        return null;
    }

    public Object onPostResult(String id, HGamePluginResult result) {
        // This uses the same first-non-null rule as postMessage, but the activity interface is not
        // asked.
        for (HGamePlugin plugin : this.pluginMap.values()) {
            Object obj = plugin.onPostResult(id, result);
            if (obj != null) {
                return obj;
            }
        }
        return null;
    }

    public void onNewIntent(Intent intent) {
        for (HGamePlugin plugin : this.pluginMap.values()) {
            plugin.onNewIntent(intent);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        for (HGamePlugin plugin : this.pluginMap.values()) {
            plugin.onActivityResult(requestCode, resultCode, intent);
        }
    }

    public void onReset() {
        for (HGamePlugin plugin : this.pluginMap.values()) {
            plugin.onReset();
        }
    }




    /**
     * Returns null for an empty name, for a class that is not an HGamePlugin subclass, or for any
     * of the caught reflection failures. newInstance needs an accessible no-argument constructor.
     */
    private HGamePlugin instantiatePlugin(String className) {

        HGamePlugin ret = null;
        try {
            Class<?> c = null;
            if (!TextUtils.isEmpty(className)) {
                c = Class.forName(className);
            }
            if (c != null && HGamePlugin.class.isAssignableFrom(c)) {
                ret = (HGamePlugin) c.newInstance();

            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return ret;
    }
}
