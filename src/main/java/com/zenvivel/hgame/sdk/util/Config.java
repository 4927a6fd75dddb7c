package com.zenvivel.hgame.sdk.util;

/**
 * Server addresses. The hosts come from the system properties "hgame.weixin.host" and
 * "hgame.platform.host" when set, so a run can point them at another server.
 */
public class Config {

    /**
     * Evaluated once when the class loads, so the system property must be set before first use.
     * Reassigning these fields later does not update the URLs derived from them.
     */
    public static String WEIXIN_API_HOST = System.getProperty("hgame.weixin.host", "https://api.weixin.qq.com");

    /** WeChat's OAuth endpoint that turns a sign-in code into an access token. */
    public static String APP_WEIXIN_CALLBACK_URL = WEIXIN_API_HOST + "/sns/oauth2/access_token";

    /**
     * Must include the scheme: QQSSOLoginHandler takes its authority, which a bare host name
     * lacks.
     */
    public static String PLATFORM_HOST = System.getProperty("hgame.platform.host", "https://gc.minigame.example");

    public static String APP_REPORT_DEVICE_INFO_URL = PLATFORM_HOST + "/api/report/deviceinfo";

    public static String APP_REPORT_INSTALLED_APPS_URL = PLATFORM_HOST + "/api/report/installapp";
}
