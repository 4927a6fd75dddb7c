package com.zenvivel.hgame.sdk;

import static android.Manifest.permission.READ_PHONE_STATE;
import static android.view.KeyEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.*;

import com.github.dfqin.grantor.*;
import com.sun.net.httpserver.HttpServer;
import com.zenvivel.hgame.*;
import com.zenvivel.hgame.sdk.plugin.*;
import com.zenvivel.hgame.sdk.plugin.core.*;

import java.io.*;
import java.lang.reflect.*;
import java.net.InetSocketAddress;
import java.security.Permission;
import java.util.*;
import java.util.zip.*;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    static final String GAME = "https://gc.minigame.example/home/game/appid/1001/gameid/2001/pt/1";

    interface Run { void run() throws Exception; }

    /**
     * StandInServer.start sets the host system properties to the local server, so it has to run
     * before the activity is built. The activity is then advanced by secs seconds.
     */
    static ActivityController<MainActivity> go(boolean grant, int secs) {
        StandInServer.start();
        GameRun.reset();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        if (grant) app.grantPermissions(READ_PHONE_STATE); else app.denyPermissions(READ_PHONE_STATE);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        GameRun.idle(secs);
        return c;
    }

    /**
     * Returns the status passed to System.exit while r runs, or -1 if r never calls it. On Java 18
     * and later, setSecurityManager throws unless the JVM runs with -Djava.security.manager=allow.
     */
    static int exit(Run r) throws Exception {
        SecurityManager old = System.getSecurityManager();
        int[] st = {-1};
        System.setSecurityManager(new SecurityManager() {
            // Allows every other check, including putting the old manager back in the finally
            // block.
            @Override public void checkPermission(Permission p) { }
            // Throwing blocks the JVM from exiting and ends r at the exit call.
            @Override public void checkExit(int s) { st[0] = s; throw new SecurityException("exit"); }
        });
        try {
            r.run();
        } catch (SecurityException e) {
        } finally {
            System.setSecurityManager(old);
        }
        return st[0];
    }

    /**
     * Records the last value the app passes. The field is static, so it starts false only if
     * nothing earlier in this JVM set it.
     */
    @Implements(WebView.class)
    public static class DebugSwitch extends ShadowWebView {
        static boolean enabled;
        @Implementation
        public static void setWebContentsDebuggingEnabled(boolean on) { enabled = on; }
    }

    @Test
    @Config(shadows = DebugSwitch.class)
    public void startLoadsGameAfterThreeSecondsWithPlugins() throws Exception {
        // Two seconds in, nothing has loaded yet. The next idle of one second reaches the
        // three-second mark.
        ActivityController<MainActivity> c = go(true, 2);
        assertNull(GameRun.lastUrl(c.get()));
        GameRun.idle(1);
        MainActivity a = c.get();
        assertEquals(GAME, GameRun.lastUrl(a));
        assertTrue(GameRun.webView(a).getSettings().getUserAgentString(),
                GameRun.webView(a).getSettings().getUserAgentString().matches(".+ HGAME/1\\.0 \\(xwalk, 1001, 2001 \\) NetType/\\w+"));
        assertNotNull(GameRun.appExt(a));
        // Read by reflection, so renaming pluginMap breaks this test.
        Field f = HGamePluginManager.class.getDeclaredField("pluginMap");
        f.setAccessible(true);
        assertEquals(new HashSet<>(Arrays.asList("App", "Pay", "Login", "Info", "ShortCut", "Share", "SSOLogin", "MC", "Report")),
                ((Map<?, ?>) f.get(a.appView.mPluginManager)).keySet());
        // Relies on the init log line written by the AppLog stub.
        assertTrue(ShadowLog.getLogsForTag("AppLog").stream().anyMatch(l -> l.msg.startsWith("init appId=" + BuildConfig.TT_APP_ID)));
        assertFalse("a release build leaves web content debugging off", DebugSwitch.enabled);
    }

    @Test
    public void channelInApkReplacesAppIdPtAndUrl() throws Exception {
        File apk = File.createTempFile("chan", ".apk");
        ApplicationInfo ai = RuntimeEnvironment.getApplication().getApplicationInfo();
        String old = ai.sourceDir;
        // The HumeSDK stub reads the channel from the zip comment of this path.
        ai.sourceDir = apk.getPath();
        try {
            // "x_3003_pt7" turns appid 1001 into 3003 and pt/1 into pt/7. "x_3003" leaves the URL
            // as it is.
            for (String[] t : new String[][] {{"x_3003", GAME}, {"x_3003_pt7", GAME.replace("1001", "3003").replace("pt/1", "pt/7")}}) {
                try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(apk))) {
                    z.setComment(t[0]);
                    // ZipOutputStream throws on close if the zip has no entry, so it gets one
                    // empty entry.
                    z.putNextEntry(new ZipEntry("a"));
                    z.closeEntry();
                }
                assertEquals(t[1], GameRun.lastUrl(GameRun.start()));
            }
            assertEquals("3003", HGameSDKAndroid.gethGameMicroClientAppId());
            assertEquals("pt7", HGameSDKAndroid.gethGameMicroClientPtName());
        } finally {
            // Restored so that later code never reads the deleted temp file.
            ai.sourceDir = old;
            apk.delete();
        }
    }

    @Test
    public void withoutPermissionGrantorAsksAndGameWaitsForAllow() throws Exception {
        // Even after three seconds, a denied permission means no load.
        MainActivity a = go(false, 3).get();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), i.getComponent().getClassName());
        assertNull(GameRun.lastUrl(a));
        PermissionActivity p = Robolectric.buildActivity(PermissionActivity.class, i).setup().get();
        ShadowActivity.PermissionsRequest r = shadowOf(p).getLastRequestedPermission();
        assertTrue(Arrays.asList(r.requestedPermissions).contains(READ_PHONE_STATE));
        // Granted in the shadow first, so permission checks agree with the result passed below.
        shadowOf(p.getApplication()).grantPermissions(r.requestedPermissions);
        // A new int array is all zeros, and 0 is PackageManager.PERMISSION_GRANTED.
        p.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[r.requestedPermissions.length]);
        GameRun.idle(3);
        assertEquals(GAME, GameRun.lastUrl(a));
    }

    @Test
    public void checkInterfaceListsRegisteredActions() throws Exception {
        JSONObject j = new JSONObject(GameRun.appExt(GameRun.start()).checkInterface());
        assertEquals("[\"backToApp\",\"checkInterface\",\"goToUrl\"]", j.getJSONArray("App").toString());
        for (String s : new String[] {"Pay", "Login", "Info", "ShortCut", "Share", "SSOLogin", "MC", "Report"}) {
            assertTrue(s, j.getJSONArray(s).length() > 0);
        }
    }

    @Test
    public void goToUrlOpensOnlyHttpAndBackToAppCloses() throws Exception {
        MainActivity a = GameRun.start();
        HGameExposedJsApi ext = GameRun.appExt(a);
        ext.goToUrl("https://x.example/a");
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("https://x.example/a", i.getDataString());
        assertTrue(i.hasCategory(Intent.CATEGORY_BROWSABLE));
        // Neither a non-http scheme nor an empty string starts an activity.
        ext.goToUrl("tel:1");
        ext.goToUrl("");
        assertNull(shadowOf(a).getNextStartedActivity());
        // backToApp exits with status 1 and also finishes the activity.
        assertEquals(1, exit(ext::backToApp));
        assertTrue(a.isFinishing());
    }

    @Test
    public void lifecycleAndKeysReachPageAndPlugins() throws Exception {
        ActivityController<MainActivity> c = go(true, 3);
        MainActivity a = c.get();
        c.pause();
        assertTrue(GameRun.lastUrl(a).startsWith("javascript:hdJsConn.pause('"));
        c.resume();
        assertTrue(GameRun.lastUrl(a).startsWith("javascript:hdJsConn.resume('"));
        List<String> got = new ArrayList<>();
        // Replaces the App plugin with one that records each message as "id:data".
        HGamePluginEntry e = new HGamePluginEntry("App", HGameAppPlugin.class.getName(), true);
        e.plugin = new HGameAppPlugin() {
            @Override public Object onMessage(String id, Object d) {
                got.add(id + ":" + d);
                return super.onMessage(id, d);
            }
        };
        a.appView.mPluginManager.addService(e);
        for (int k : new int[] {KEYCODE_MENU, KEYCODE_SEARCH, KEYCODE_VOLUME_UP, KEYCODE_VOLUME_DOWN}) {
            a.onKeyDown(k, new KeyEvent(ACTION_DOWN, k));
        }
        // Menu and search send null data. Volume keys send "up" or "down".
        assertEquals(Arrays.asList("menuButton:null", "searchButton:null", "volumeButton:up", "volumeButton:down"), got);
        KeyEvent back = new KeyEvent(ACTION_DOWN, KEYCODE_BACK);
        // The first back press only shows the toast and does not exit.
        assertEquals(-1, exit(() -> a.onKeyDown(KEYCODE_BACK, back)));
        assertEquals("再按一次关闭游戏", ShadowToast.getTextOfLatestToast());
        assertEquals(1, exit(() -> a.onKeyDown(KEYCODE_BACK, back)));
    }

    @Test
    public void webViewClientRoutesLinksAndPageStart() throws Exception {
        MainActivity a = GameRun.start();
        WebView w = GameRun.webView(a);
        WebViewClient c = shadowOf(w).getWebViewClient();
        // Non-http schemes are handed to an ACTION_VIEW intent.
        assertTrue(c.shouldOverrideUrlLoading(w, "weixin://dl/x"));
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("weixin://dl/x", i.getDataString());
        // http links load in the same view, with the current page sent as Referer.
        assertTrue(c.shouldOverrideUrlLoading(w, "https://x.example/b"));
        assertEquals("https://x.example/b", GameRun.lastUrl(a));
        assertEquals(GAME, shadowOf(w).getLastAdditionalHttpHeaders().get("Referer"));
        GameRun.appExt(a).pageConfig("{\"t\":1}");
        HGameInfoPlugin info = (HGameInfoPlugin) a.appView.mPluginManager.getPlugin("Info");
        assertNotNull(info.pageInfo);
        // A page start clears the stored page config and updates the view's URL.
        c.onPageStarted(w, "https://x.example/c", null);
        assertNull(info.pageInfo);
        assertEquals("https://x.example/c", a.appView.getUrl());
    }

    @Test
    public void getOfHttpResourceGoesThroughCache() throws Exception {
        WebView w = GameRun.webView(GameRun.start());
        WebViewClient c = shadowOf(w).getWebViewClient();
        // Port 0 picks a free port.
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        int[] hits = {0};
        s.createContext("/a.js", x -> {
            hits[0]++;
            x.getResponseHeaders().add("Content-Type", "application/javascript");
            x.sendResponseHeaders(200, 4);
            x.getResponseBody().write("ok()".getBytes());
            x.close();
        });
        s.start();
        try {
            String u = "http://127.0.0.1:" + s.getAddress().getPort() + "/a.js";
            for (int k = 0; k < 2; k++) {
                WebResourceResponse r = c.shouldInterceptRequest(w, req(u, "GET"));
                assertEquals("ok()", new Scanner(r.getData()).useDelimiter("\\A").next());
            }
            assertNull(c.shouldInterceptRequest(w, req(u, "POST")));
            // The second GET is served from the disk cache, and the POST is not intercepted, so
            // the server is hit only once.
            assertEquals(1, hits[0]);
        } finally {
            s.stop(0);
        }
    }

    /**
     * Answers only getUrl and getMethod. Boolean methods return false because returning null for a
     * primitive return type would throw.
     */
    static WebResourceRequest req(String u, String method) {
        return (WebResourceRequest) Proxy.newProxyInstance(StartTest.class.getClassLoader(), new Class<?>[] {WebResourceRequest.class},
                (p, m, args) -> m.getName().equals("getUrl") ? Uri.parse(u) : m.getName().equals("getMethod") ? method
                        : m.getReturnType() == boolean.class ? false : null);
    }
}
