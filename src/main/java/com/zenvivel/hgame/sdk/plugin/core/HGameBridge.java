package com.zenvivel.hgame.sdk.plugin.core;

import android.os.Handler;
import android.os.Looper;

/**
 * Joins the page's JS interface to the plugin manager. JS interface calls arrive off the UI thread, while plugins
 * need it, so asynchronous calls are handed to the UI thread (at once when already on it).
 */
public class HGameBridge {
    private final HGamePluginManager pluginManager;
    private final NativeToJsMessageQueue jsMessageQueue;
    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    public HGameBridge(HGamePluginManager pluginManager, NativeToJsMessageQueue jsMessageQueue) {
        this.pluginManager = pluginManager;
        this.jsMessageQueue = jsMessageQueue;
    }

    /**
     * A call made on the main thread runs inline. Otherwise it is posted to the main Handler,
     * whose FIFO queue keeps calls in arrival order.
     */
    public void jsExec(final String service, final String action, final String callbackId, final String args) {
        Runnable exec = new Runnable() {
            @Override
            public void run() {
                pluginManager.exec(service, action, callbackId, args);
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            exec.run();
        } else {
            uiHandler.post(exec);
        }
    }

    /**
     * Runs on the caller's thread, so a synchronous plugin action must not need the UI thread.
     */
    public String jsExecSync(String service, String action, String callbackId, String args) {
        return pluginManager.execSync(service, action, callbackId, args);
    }

    public NativeToJsMessageQueue getMessageQueue() {
        return jsMessageQueue;
    }
}
