package com.zenvivel.hgame.sdk.browser.x5webview;

import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

/**
 * Turns a system web view response (as the cache interceptor gives it) into the X5 type.
 */
public class WebResourceResponseAdapter {

    public static WebResourceResponse adapter(android.webkit.WebResourceResponse response) {
        if (response == null) {
            return null;
        }
        WebResourceResponse x5Response = new WebResourceResponse(response.getMimeType(),
                response.getEncoding(), response.getData());
        if (response.getStatusCode() > 0) {
            x5Response.setStatusCodeAndReasonPhrase(response.getStatusCode(), response.getReasonPhrase());
        }
        if (response.getResponseHeaders() != null) {
            x5Response.setResponseHeaders(response.getResponseHeaders());
        }
        return x5Response;
    }
}
