package com.zenvivel.hgame.sdk;

import static android.net.ConnectivityManager.*;
import static android.net.NetworkInfo.DetailedState.CONNECTED;
import static android.webkit.WebSettings.LOAD_NO_CACHE;
import static com.zenvivel.hgame.GameRun.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;
import com.zenvivel.hgame.MainActivity;
import com.zenvivel.hgame.StandInServer;
import com.zenvivel.hgame.sdk.plugin.HGameExposedJsApi;
import com.zenvivel.hgame.sdk.plugin.HGameInfoPlugin;
import com.zenvivel.hgame.sdk.util.CommonUtils;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class MicroClientTest {
    /**
     * The request paths under which StandInServer records the two reports sent at game load.
     */
    private static final String DEV = "/api/report/deviceinfo", APPS = "/api/report/installapp";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // A fixed ANDROID_ID makes the "id" field predictable ("aid42").
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "aid42");
        install("com.a.alpha", "Alpha", "1.2");
        // Beta gets no ApplicationInfo, so its reported name "n" falls back to the package name
        // (see installedApps).
        install("com.b.beta", null, "3.4");
    }

    private void install(String pkg, String label, String ver) {
        PackageInfo p = new PackageInfo();
        p.packageName = pkg;
        p.versionName = ver;
        if (label != null) {
            p.applicationInfo = new ApplicationInfo();
            p.applicationInfo.packageName = pkg;
            p.applicationInfo.nonLocalizedLabel = label;
        }
        shadowOf(app.getPackageManager()).installPackage(p);
    }

    private static boolean logged(String s) {
        // Matches by prefix, so longer messages such as failure texts with a status still count.
        return ShadowLog.getLogsForTag("HGameMCPlugin").stream().anyMatch(l -> l.msg.startsWith(s));
    }

    private static JSONObject app(JSONArray a, String pkg) throws Exception {
        for (int i = 0; i < a.length(); i++) {
            if (a.getJSONObject(i).getString("p").equals(pkg)) return a.getJSONObject(i);
        }
        return null;
    }

    /**
     * A negative type leaves no active network, which is reported as "none". sub is the mobile
     * subtype: 13 (LTE) gives "4g" and 3 (UMTS) gives "3g".
     */
    private void network(int type, int sub) {
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                type < 0 ? null : ShadowNetworkInfo.newInstance(CONNECTED, type, sub, true, true));
    }

    @Test
    public void microClientInfoFromSettings() throws Exception {
        JSONObject j = new JSONObject(appExt(start()).getMicroClientInfo());
        // Every value here comes from the shipped settings, so changing them breaks this line.
        assertEquals("hgame|1.0|2001|1001|pt1|portrait|xwalk", String.join("|", j.getString("name"),
                j.getString("version"), j.getString("gameid"), j.getString("appid"), j.getString("pt"),
                j.getString("orientation"), j.getString("coretype")));
    }

    @Test
    public void deviceInfoAndNetworkTypes() throws Exception {
        HGameExposedJsApi ext = appExt(start());
        network(TYPE_WIFI, 0);
        JSONObject j = new JSONObject(ext.getDeviceInfo());
        assertEquals("wifi|aid42|1.0|pt1|1001|2001", String.join("|", j.getString("nt"), j.getString("id"),
                j.getString("ver"), j.getString("pt"), j.getString("appid"), j.getString("gameid")));
        assertTrue(j.getString("oaid").length() > 8);
        assertEquals(CommonUtils.getOaid(), j.getString("oaid"));
        network(TYPE_MOBILE, 13);
        assertEquals("4g", new JSONObject(ext.getDeviceInfo()).getString("nt"));
        network(TYPE_MOBILE, 3);
        assertEquals("3g", new JSONObject(ext.getDeviceInfo()).getString("nt"));
        network(-1, 0);
        assertEquals("none", new JSONObject(ext.getDeviceInfo()).getString("nt"));
    }

    @Test
    public void installedApps() throws Exception {
        JSONArray a = new JSONArray(appExt(start()).getInstalledApp());
        assertEquals("{\"n\":\"Alpha\",\"p\":\"com.a.alpha\",\"v\":\"1.2\"}", app(a, "com.a.alpha").toString());
        assertEquals("{\"n\":\"com.b.beta\",\"p\":\"com.b.beta\",\"v\":\"3.4\"}", app(a, "com.b.beta").toString());
    }

    @Test
    public void reportsAtGameLoad() throws Exception {
        StandInServer s = StandInServer.start();
        // The server's records outlive a single test, so they are cleared first; only then does a
        // count of exactly 1 belong to this launch.
        s.received(DEV).clear();
        s.received(APPS).clear();
        start();
        // The reports are sent off the main thread, so the test waits for both requests and both
        // success log lines.
        until(() -> s.received(DEV).size() == 1 && s.received(APPS).size() == 1 && logged("installed apps reported")
                && logged("device info reported"));
        JSONObject d = new JSONObject(s.received(DEV).get(0).get("info"));
        assertEquals("aid42|1001|2001|pt1", d.getString("id") + "|" + d.getString("appid") + "|"
                + d.getString("gameid") + "|" + d.getString("pt"));
        Map<String, String> r = s.received(APPS).get(0);
        assertEquals("Alpha", app(new JSONArray(r.get("list")), "com.a.alpha").getString("n"));
        assertEquals("1001", new JSONObject(r.get("info")).getString("appid"));
    }

    @Test
    public void reportErrorReachesOnFailOnly() throws Exception {
        StandInServer s = StandInServer.start();
        // Both reports fail with a 500. The game must still load and keep running, and the failure
        // only reaches the log.
        s.failNext(DEV);
        s.failNext(APPS);
        MainActivity a = start();
        until(() -> logged("device info report failed: 500 server error")
                && logged("installed apps report failed: 500 server error"));
        assertFalse(a.isFinishing());
        assertTrue(lastUrl(a).startsWith("https://gc.minigame.example/home/game/"));
        assertTrue(appExt(a).getMicroClientInfo().contains("\"appid\":\"1001\""));
    }

    @Test
    public void settingsAnswers() throws Exception {
        HGameExposedJsApi ext = appExt(start());
        assertTrue(ext.isSupportForceLogin());
        assertEquals("sample_umeng_key", ext.getUmengToken());
        assertEquals(BuildConfig.BAIDU_PUSH_APP_ID, ext.getBaiduPushId());
        try {
            // Empty WeChat login id and secret turn forced login off. finally restores the shipped
            // values because the SDK keeps them statically across tests.
            HGameSDKAndroid.initWXLogin("", "");
            assertFalse(ext.isSupportForceLogin());
        } finally {
            HGameSDKAndroid.initWXLogin("wx0123456789abcdef", "sample_wx_login_secret");
        }
    }

    @Test
    public void xwalkCoreAnswersPage() throws Exception {
        MainActivity a = start();
        // The answer comes back as a loaded javascript: URL, so the test idles and then reads the
        // last URL.
        appExt(a).isMicroClientXWalkCore();
        idle(1);
        assertTrue(lastUrl(a), lastUrl(a).matches("javascript:hdJsConn.isMicroClientXWalkCore\\(.*true.*"));
        try {
            // finally resets the info with nulls so later tests in this process do not see the
            // core type "x5".
            HGameSDKAndroid.setMicroClientInfo(null, null, null, null, "x5", null);
            appExt(a).isMicroClientXWalkCore();
            idle(1);
            assertTrue(lastUrl(a), lastUrl(a).matches("javascript:hdJsConn.isMicroClientXWalkCore\\(.*false.*"));
        } finally {
            HGameSDKAndroid.setMicroClientInfo(null, null, null, null, null, null);
        }
    }

    @Test
    public void updateInstallAndClearClient() throws Exception {
        // Begins with the zip header bytes like a real APK; the content is only compared byte for
        // byte.
        byte[] apk = "PK\3\4 new client".getBytes("UTF-8");
        // Port 0 lets the system pick a free port.
        HttpServer h = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        h.createContext("/c.apk", ex -> {
            ex.sendResponseHeaders(200, apk.length);
            ex.getResponseBody().write(apk);
            ex.close();
        });
        h.start();
        try {
            MainActivity a = start();
            HGameExposedJsApi ext = appExt(a);
            String base = "http://127.0.0.1:" + h.getAddress().getPort();
            // A 404 must leave no microclient.apk behind and start no install screen.
            ext.onUpdateMicroClient(base + "/none.apk");
            until(() -> logged("micro client download failed"));
            idle(1);
            assertFalse(new File(a.getFilesDir(), "microclient.apk").exists());
            assertNull(shadowOf(a).getNextStartedActivity());
            ext.onUpdateMicroClient(base + "/c.apk");
            // A finished download shows up as a started install activity.
            until(() -> shadowOf(a).peekNextStartedActivity() != null);
            File f = offered(a);
            assertArrayEquals(apk, Files.readAllBytes(f.toPath()));
            // Installing again offers the same downloaded file.
            ext.onInstallMicroClient();
            idle(1);
            assertEquals(f, offered(a));
            WebView w = webView(a);
            assertFalse(shadowOf(w).wasClearCacheCalled() || w.getSettings().getCacheMode() == LOAD_NO_CACHE);
            // true clears the WebView cache and switches to LOAD_NO_CACHE but keeps the APK; false
            // deletes the APK, after which install offers nothing.
            ext.onClearMicroClientCache(true);
            idle(1);
            assertTrue(f.exists() && shadowOf(w).wasClearCacheCalled() && w.getSettings().getCacheMode() == LOAD_NO_CACHE);
            ext.onClearMicroClientCache(false);
            idle(1);
            assertFalse(f.exists());
            ext.onInstallMicroClient();
            idle(1);
            assertNull(shadowOf(a).getNextStartedActivity());
        } finally {
            h.stop(0);
        }
    }

    private static File offered(MainActivity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        // The install is offered as ACTION_VIEW with the APK MIME type.
        assertEquals(Intent.ACTION_VIEW + " application/vnd.android.package-archive", i.getAction() + " " + i.getType());
        return new File(i.getData().getPath());
    }

    @Test
    public void infoKeptAndPageInfoDroppedOnPageStart() throws Exception {
        MainActivity a = start();
        HGameExposedJsApi ext = appExt(a);
        ext.gameInfo("{\"g\":1}");
        ext.pageConfig("{\"p\":2}");
        ext.reportGameRoleInfo("{\"r\":3}");
        idle(0);
        // The info plugin is registered under the name "Info".
        HGameInfoPlugin info = (HGameInfoPlugin) a.appView.mPluginManager.getPlugin("Info");
        assertEquals("{\"g\":1}|{\"p\":2}|{\"r\":3}", info.gameInfo + "|" + info.pageInfo.json + "|" + info.roleInfo);
        // Starting a new page drops only the page info; game info and role info survive the
        // navigation.
        shadowOf(webView(a)).getWebViewClient().onPageStarted(webView(a), "https://gc.minigame.example/x", null);
        assertNull(info.pageInfo);
        assertEquals("{\"g\":1}|{\"r\":3}", info.gameInfo + "|" + info.roleInfo);
    }
}
