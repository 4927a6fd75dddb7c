/*
 * Buffers plugin results and JavaScript snippets bound for the web view and delivers them by
 * loading a javascript: URL on the UI thread. Unless the queue is paused, each enqueue posts
 * toJsRunnable to the activity's UI thread. The runnable drains the whole queue into one nested
 * statement, so a later runnable that finds the queue already drained does nothing. Queue access
 * is synchronized on the instance.
 */
package com.zenvivel.hgame.sdk.plugin.core;

import android.text.TextUtils;
import android.util.Log;

import com.zenvivel.hgame.sdk.browser.HGameInterface;
import com.zenvivel.hgame.sdk.browser.base.HGameWebView;

import java.util.LinkedList;

public class NativeToJsMessageQueue {
    private static final String TAG = "NativeToJsMessageQueue";
    private static final boolean DISABLE_EXEC_CHAINING = false;
    private final LinkedList<JsMessage> queue = new LinkedList<JsMessage>();
    private final HGameInterface mInterface;
    private final HGameWebView mWebView;

    private boolean paused;

    private static class JsMessage {
        final String jsPayloadOrCallbackId;
        final HGamePluginResult pluginResult;
        final String jsCallbackName;

        /**
         * In the result form all three values must be non-null, and encoding uses jsCallbackName
         * rather than the callback id.
         */
        public JsMessage(String jsPayloadOrCallbackId, HGamePluginResult pluginResult, String jsCallbackName) {
            if (jsPayloadOrCallbackId == null || pluginResult == null || jsCallbackName == null) {
                throw new NullPointerException();
            }
            this.jsPayloadOrCallbackId = jsPayloadOrCallbackId;
            this.pluginResult = pluginResult;
            this.jsCallbackName = jsCallbackName;
        }

        /**
         * In the payload form only the payload must be non-null; jsCallbackName may be null
         * because encoding appends just the payload.
         */
        public JsMessage(String jsPayloadOrCallbackId, String jsCallbackName) {
            if (null == jsPayloadOrCallbackId) {
                throw new NullPointerException();
            }
            this.jsPayloadOrCallbackId = jsPayloadOrCallbackId;
            this.pluginResult = null;
            this.jsCallbackName = jsCallbackName;
        }

        /**
         * Appends either the raw JS payload or a call of the callback with the packaged result.
         */
        protected void encodeAsJsMessage(StringBuilder sb) {
            if (pluginResult == null) {
                sb.append(jsPayloadOrCallbackId);
                return;
            }
            if (TextUtils.isEmpty(pluginResult.getPackageResultStr())) {
                sb.append(jsCallbackName + "()");
            } else {
                sb.append(jsCallbackName + "('");
                // Escape so the JSON survives as-is inside the single-quoted JS string literal
                sb.append(pluginResult.getPackageResultStr().replace("\\", "\\\\").replace("'", "\\'"));
                sb.append("')");
            }
        }

        private void encodeAsMessage(StringBuilder sb) {
        }
    }

    public NativeToJsMessageQueue(HGameInterface activityInterface, HGameWebView webView) {
        this.mInterface = activityInterface;
        this.mWebView = webView;
    }

    public void reset() {
        synchronized (this) {
            queue.clear();
        }
    }

    @SuppressWarnings("unused")
    private void packMessage(JsMessage message, StringBuilder sb) {
        message.encodeAsMessage(sb);
    }

    /**
     * Drops all queued messages. Always returns null.
     */
    public String popAndEncode() {
        synchronized (this) {
            if(queue.isEmpty()){
                return null;
            }
            int size = queue.size();
            for (int i = 0; i < size; ++i) {
                queue.removeFirst();
            }
        }
        return null;
    }


    /**
     * Pops all queued messages and encodes them as a single JS statement.
     */
    private String popAndEncodeAsJs() {
        synchronized (this) {
            int length = queue.size();
            if (length == 0) {
                return null;
            }
            // len is counted by iterating under the lock, so it always equals the queue size and
            // willFlush is true, which leaves the last message unwrapped.
            int len = 0;
            for (JsMessage message : queue) {
                len++;
            }
            boolean willFlush = len == queue.size();
            StringBuilder statusBuilder = new StringBuilder();
            for (int i = 0; i < len; ++i) {
                JsMessage message = queue.removeFirst();
                // Wrapping each earlier message as try{...}finally{ lets later messages run even
                // if one throws. For messages A, B and C the output is
                // try{A}finally{try{B}finally{C}}.
                if (!willFlush || i+1 != len) {
                    statusBuilder.append("try{");
                    message.encodeAsJsMessage(statusBuilder);
                    statusBuilder.append("}finally{");
                } else {
                    message.encodeAsJsMessage(statusBuilder);
                }
            }
            // Each wrapped message leaves one brace open, so len minus one closing braces are
            // added when the last message is unwrapped: two for three messages.
            int endIndex = willFlush ? 1 : 0;
            for (int i = endIndex; i < len; ++i) {
                statusBuilder.append('}');
            }
            return statusBuilder.toString();
        }
    }

    /**
     * Add a JavaScript statement to the list.
     */
    public void addJavaScript(String statement, String callbackId) {
        // The callbackId argument is stored as jsCallbackName, which the payload form never reads.
        enqueueMessage(new JsMessage(statement, callbackId));

    }
    /**
     * Queues a plugin result for the given JS callback; ignored when callbackId is null.
     */
    public void addPluginResult(HGamePluginResult result, String jsCallbackName, String callbackId) {
        if (callbackId == null) {
            return;
        }
        // callbackId only has to be non-null. The call written to JS uses jsCallbackName with the
        // packaged result, and a null result or jsCallbackName makes the constructor throw
        // NullPointerException.
        enqueueMessage(new JsMessage(callbackId, result, jsCallbackName));

    }

    private void enqueueMessage(JsMessage message) {
        synchronized (this) {
            queue.add(message);
            // While paused, messages stay queued until setPaused(false) posts a delivery for them.
            if (!paused) {
                onNativeToJsMessageAvailable();
            }
        }
    }

    public void setPaused(boolean value) {
        // Resuming posts one delivery if messages built up while paused. Pausing stops only new
        // posts, not runnables that were already posted.
        paused = value;
        if (!paused) {
            synchronized (this) {
                if (!queue.isEmpty()) {
                    onNativeToJsMessageAvailable();
                }
            }
        }
    }

    final Runnable toJsRunnable = new Runnable() {
        public void run() {
            String js = popAndEncodeAsJs();
            // The null returned for an empty queue is skipped, so no empty javascript: URL is
            // loaded.
            if (!TextUtils.isEmpty(js)) {
                Log.d(TAG,"loadUrl:" + js);
                mWebView.loadUrl("javascript:" + js);
            }
        }
    };

    private void onNativeToJsMessageAvailable() {
        // WebView calls must run on the UI thread, so delivery is posted there instead of running
        // on the thread that enqueued the message.
        mInterface.getActivity().runOnUiThread(toJsRunnable);
    }
}
