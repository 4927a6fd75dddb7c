/*
 * Turns typed text into a loadable URL or a search URL, and decides whether a page navigation
 * should leave the web view for another app. smartUrlFilter normalizes input against
 * ACCEPTED_URI_SCHEMA and the platform web URL pattern. shouldOverrideUrlLoading parses the URL as
 * an intent and starts a matching activity only for schemes outside that pattern.
 */
package com.zenvivel.hgame.sdk.browser.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;
import android.util.Patterns;
import android.webkit.URLUtil;

import java.net.URISyntaxException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlHandler {
    /**
     * The placeholder in the quick search template that composeSearchUrl replaces with the user's
     * text.
     */
    private static final String QUERY_PLACE_HOLDER = "%s";
    private static final String QUICK_SEARCH_URL = "http://www.baidu.com/s?word=%s";
    /**
     * 用于判断协议
     **/
    static final Pattern ACCEPTED_URI_SCHEMA = Pattern.compile(
            "(?i)" + // switch on case insensitive matching
                    "((?:http|https|file):\\/\\/" +
                    "|(?:data|about|javascript):" +
                    "|(?:.*:.*@))" + // 用户身份验证
                    "(.*)"
    );

    /**
     * 该方法是对于搜索的关键字进行处理的
     * @param url 输入的链接地址
     * @param canSearch 是否可以搜索
     * @return
     */
    public static String smartUrlFilter(String url,boolean canSearch){
        String inUrl = url.trim();
        boolean hasSpace = inUrl.indexOf(' ') != -1;
        Matcher matcher = ACCEPTED_URI_SCHEMA.matcher(inUrl);
        if (matcher.matches()){
            //if is known scheme,just check scheme is lower
            String scheme = matcher.group(1);
            String lcScheme = scheme.toLowerCase();
            if (!lcScheme.equals(scheme)){
                inUrl = lcScheme + matcher.group(2);
            }
            // Spaces are encoded only when the text still looks like a web URL, so a scheme URL
            // with spaces that fails this check is returned unchanged.
            if (hasSpace && Patterns.WEB_URL.matcher(inUrl).matches()){
                //里面是空格
                inUrl = inUrl.replace(" ","%20");
            }
            return inUrl;
        }
        // Text with no known scheme but the shape of a web address, such as "a.com", gets a scheme
        // guessed; text with spaces falls through to search or null.
        if (!hasSpace && Patterns.WEB_URL.matcher(inUrl).matches()){
            //URLUtil.guessUrl  格式化URL的方法
            return URLUtil.guessUrl(inUrl);
        }
        if (canSearch){
            return URLUtil.composeSearchUrl(inUrl,QUICK_SEARCH_URL,QUERY_PLACE_HOLDER);
        } else {
            return null;
        }
    }

    public static boolean shouldOverrideUrlLoading(Activity activity, String url){
        return startActivityForUrl(activity, url);
    }

    /**
     * Returns true if url was handed to another activity.
     */
    protected static boolean startActivityForUrl(Activity activity, String url) {
        Intent intent;
        try {
            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
        } catch (URISyntaxException ex) {
            Log.w("Browser", "Bad URI " + url + ": " + ex.getMessage());
            return false;
        }
        PackageManager pm = activity.getPackageManager();
        if (pm.resolveActivity(intent, 0) == null ) {
            return false;
        }
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        Intent selector = intent.getSelector();
        if (selector != null) {
            selector.addCategory(Intent.CATEGORY_BROWSABLE);
            selector.setComponent(null);
        }
        // Web, file, data, about and javascript URLs stay in the web view even when some activity
        // resolves them, so only other schemes reach startActivityIfNeeded.
        if (ACCEPTED_URI_SCHEMA.matcher(url).matches()) {
            return false;
        }
        try {
            if (activity.startActivityIfNeeded(intent, -1)) {
                return true;
            }
        } catch (ActivityNotFoundException ex) {
            return false;
        }
        return false;
    }
}
