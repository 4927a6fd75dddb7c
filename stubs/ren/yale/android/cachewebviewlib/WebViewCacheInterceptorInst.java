// Stand-in for the web view cache library's singleton (no real service): hands requests to the
// WebViewCacheInterceptor made by init; null (no interception) until then.
package ren.yale.android.cachewebviewlib;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

public class WebViewCacheInterceptorInst {
    private static final WebViewCacheInterceptorInst INSTANCE = new WebViewCacheInterceptorInst();
    private volatile WebViewCacheInterceptor mInterceptor;

    public static WebViewCacheInterceptorInst getInstance() {
        return INSTANCE;
    }

    public void init(WebViewCacheInterceptor.Builder builder) {
        mInterceptor = new WebViewCacheInterceptor(builder);
    }

    /** A plain url counts as a GET. */
    public WebResourceResponse interceptRequest(String url) {
        WebViewCacheInterceptor interceptor = mInterceptor;
        return interceptor == null ? null : interceptor.interceptRequest("GET", url);
    }

    public WebResourceResponse interceptRequest(WebResourceRequest request) {
        WebViewCacheInterceptor interceptor = mInterceptor;
        if (interceptor == null || request == null || request.getUrl() == null) {
            return null;
        }
        return interceptor.interceptRequest(request.getMethod(), request.getUrl().toString());
    }
}
