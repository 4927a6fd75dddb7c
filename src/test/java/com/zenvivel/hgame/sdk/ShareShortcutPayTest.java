package com.zenvivel.hgame.sdk;

import static com.zenvivel.hgame.GameRun.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.zenvivel.hgame.GameRun;
import com.zenvivel.hgame.MainActivity;
import com.zenvivel.hgame.sdk.plugin.HGameExposedJsApi;
import com.zenvivel.hgame.wxapi.WXEntryActivity;
import com.zenvivel.hgame.wxapi.WXPayEntryActivity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * instrumentedPackages is needed so Robolectric can shadow an SDK class that lies outside the
 * Android SDK.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShareShortcutPayTest.WxSdk.class, instrumentedPackages = "com.tencent.mm.opensdk.openapi")
public class ShareShortcutPayTest {
    /** Records what the app hands to the WeChat SDK (no WeChat app here). */
    @Implements(className = "com.tencent.mm.opensdk.openapi.BaseWXApiImplV10", isInAndroidSdk = false)
    public static class WxSdk {
        /**
         * Static and shared by all tests, so start() clears it.
         */
        static final List<BaseReq> SENT = new ArrayList<>();

        @Implementation
        protected boolean sendReq(BaseReq req) {
            SENT.add(req);
            // Returns false, as when WeChat cannot take the request; the tests only check what was
            // handed over.
            return false;
        }
    }

    private HttpServer server;
    private MainActivity a;
    private HGameExposedJsApi ext;

    interface Act {
        void run() throws Exception;
    }

    private String png() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The image is 30x20, yet the shared thumbnail must be 100x100, so it is scaled to that
        // size whatever the source shape.
        ImageIO.write(new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB), "png", out);
        byte[] b = out.toByteArray();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // Only /i.png is served; any other path gets a 404 with length -1, meaning no body.
            boolean ok = ex.getRequestURI().getPath().equals("/i.png");
            ex.sendResponseHeaders(ok ? 200 : 404, ok ? b.length : -1);
            if (ok) ex.getResponseBody().write(b);
            ex.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void start() {
        WxSdk.SENT.clear();
        a = GameRun.start();
        ext = appExt(a);
    }

    @After
    public void stop() {
        // Only tests that called png() have a server to stop.
        if (server != null) server.stop(0);
    }

    /** Runs act and waits for the page's answer cb with the given result code (0 success, -1 cancel, -2 fail). */
    private void expect(String cb, int code, Act act) throws Exception {
        // The answer is awaited as a change of the last URL, so a repeat of the same URL would
        // time out.
        String before = lastUrl(a);
        act.run();
        until(() -> !lastUrl(a).equals(before));
        assertTrue(lastUrl(a), lastUrl(a).startsWith("javascript:hdJsConn." + cb + "('{\"code\":\"" + code + "\""));
    }

    private static <T extends BaseReq> T sent(int n) throws Exception {
        until(() -> WxSdk.SENT.size() == n);
        // The unchecked cast takes its type from the caller.
        return (T) WxSdk.SENT.get(n - 1);
    }

    private static void wxResp(BaseResp r, int code) {
        r.errCode = code;
        // Pay responses go to WXPayEntryActivity and all others to WXEntryActivity, as WeChat
        // routes them; create() is enough to handle one.
        Class<? extends Activity> c = r instanceof PayResp ? WXPayEntryActivity.class : WXEntryActivity.class;
        ((IWXAPIEventHandler) Robolectric.buildActivity(c).create().get()).onResp(r);
    }

    private static String share(String type, String img) {
        // img_url is left out when img is null.
        return "{\"type\":\"" + type + "\",\"url\":\"http://g/1\",\"title\":\"T\",\"message\":\"M\""
                + (img == null ? "}" : ",\"img_url\":\"" + img + "\"}");
    }

    @Test
    public void wxShareSendsPageDataWithThumbnail() throws Exception {
        String host = png();
        start();
        ext.showShareView(share("wx", host + "/i.png"));
        SendMessageToWX.Req r = sent(1);
        assertEquals("http://g/1", ((WXWebpageObject) r.message.mediaObject).webpageUrl);
        assertEquals("T", r.message.title);
        assertEquals("M", r.message.description);
        assertEquals(SendMessageToWX.Req.WXSceneSession, r.scene);
        Bitmap thumb = BitmapFactory.decodeByteArray(r.message.thumbData, 0, r.message.thumbData.length);
        assertEquals(100, thumb.getWidth());
        assertEquals(100, thumb.getHeight());
        ext.showShareView(share("wxtl", null));
        r = sent(2);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, r.scene);
        assertEquals("http://g/1", ((WXWebpageObject) r.message.mediaObject).webpageUrl);
    }

    @Test
    public void wxShareResponseReachesPage() throws Exception {
        start();
        // WeChat errCode 0 (ok) maps to 0, -2 (user cancel) to -1, and -1 (common error) to -2.
        expect("shareCallback", 0, () -> wxResp(new SendMessageToWX.Resp(), 0));
        expect("shareCallback", -1, () -> wxResp(new SendMessageToWX.Resp(), -2));
        expect("shareCallback", -2, () -> wxResp(new SendMessageToWX.Resp(), -1));
    }

    @Test
    public void qqShareStartsQqAndReportsItsResult() throws Exception {
        start();
        // QQ becomes resolvable only through this activity with a SEND text/plain filter; without
        // it the share answers -2 (see the next test).
        ComponentName qq = new ComponentName("com.tencent.mobileqq", "Q");
        IntentFilter f = new IntentFilter(Intent.ACTION_SEND);
        f.addCategory(Intent.CATEGORY_DEFAULT);
        f.addDataType("text/plain");
        shadowOf(a.getPackageManager()).addActivityIfNotPresent(qq);
        shadowOf(a.getPackageManager()).addIntentFilterForActivity(qq, f);
        ext.showShareView(share("qq", null));
        Intent i = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_SEND, i.getAction());
        assertEquals("com.tencent.mobileqq", i.getPackage());
        // The shared text is the title followed by the page URL.
        assertTrue(i.getStringExtra(Intent.EXTRA_TEXT).matches("T.*http://g/1"));
        expect("shareCallback", 0, () -> shadowOf(a).receiveResult(i, Activity.RESULT_OK, null));
        ext.showShareView(share("qq", null));
        Intent j = shadowOf(a).getNextStartedActivityForResult().intent;
        expect("shareCallback", -1, () -> shadowOf(a).receiveResult(j, Activity.RESULT_CANCELED, null));
    }

    @Test
    public void qqMissingFailsAndEmptyShareDoesNothing() throws Exception {
        start();
        expect("shareCallback", -2, () -> ext.showShareView(share("qq", null)));
        String last = lastUrl(a);
        // An empty share answers nothing, starts nothing and sends nothing to WeChat.
        ext.showShareView("");
        idle(1);
        assertEquals(last, lastUrl(a));
        assertNull(shadowOf(a).getNextStartedActivity());
        assertTrue(WxSdk.SENT.isEmpty());
    }

    private Intent shortCut(String logo) throws Exception {
        // Shortcuts arrive as broadcasts, so the count taken before the call makes b.get(n) the
        // new one.
        List<Intent> b = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        int n = b.size();
        expect("createShortCutCallback", 0, () -> ext.createShortCut("Game", "http://g/p?id=3", logo));
        assertEquals(n + 1, b.size());
        Intent in = b.get(n);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", in.getAction());
        assertEquals("Game", in.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        return in;
    }

    @Test
    public void createShortCutInstallsStartGameShortcut() throws Exception {
        String host = png();
        start();
        Intent in = shortCut(host + "/i.png");
        // The logo is scaled to the launcher icon size.
        int d = (int) a.getResources().getDimension(android.R.dimen.app_icon_size);
        Bitmap icon = in.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON);
        assertEquals(d, icon.getWidth());
        assertEquals(d, icon.getHeight());
        Intent game = in.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals("com.zenvivel.hgame.sdk.START_GAME", game.getAction());
        assertEquals("hgame://http://g/p?id=3&from=shortcut", game.getDataString());
        // Must resolve to MainActivity, so the manifest filter has to keep START_GAME with this
        // data.
        assertEquals(MainActivity.class.getName(),
                a.getPackageManager().resolveActivity(game, 0).activityInfo.name);
        assertEquals("已添加游戏至桌面", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void createShortCutWithoutUrlFailsAndWithoutLogoHasNoIcon() throws Exception {
        String host = png();
        start();
        // An empty URL answers -2.
        expect("createShortCutCallback", -2, () -> ext.createShortCut("Game", "", host + "/i.png"));
        // A logo that fails to load still installs the shortcut (code 0), only without an icon.
        assertNull(shortCut(host + "/none.png").getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON));
    }

    private Intent startGame() throws Exception {
        String host = png();
        start();
        // A 404 logo skips the icon, which these tests don't need.
        return shortCut(host + "/none.png").getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
    }

    @Test
    public void shortcutColdStartLoadsItsGameAndLauncherStartTheIndex() throws Exception {
        Intent game = startGame();
        // A cold start from the shortcut loads its URL; a plain launch still loads StartTest.GAME.
        assertEquals("http://g/p?id=3&from=shortcut", lastUrl(GameRun.start(game)));
        assertEquals(StartTest.GAME, lastUrl(GameRun.start()));
    }

    @Test
    public void shortcutReachingRunningGameLoadsItsGame() throws Exception {
        Intent game = startGame();
        // A running game takes the shortcut through onNewIntent.
        a.onNewIntent(game);
        assertEquals("http://g/p?id=3&from=shortcut", lastUrl(a));
    }

    @Test
    public void checkPayListsWxpayOnlyWhenSetUp() throws Exception {
        start();
        assertEquals("[\"alipay\",\"wxpay\"]", ext.checkPay());
        try {
            // Without WeChat pay keys only alipay is offered; finally restores the shipped keys
            // held statically by the SDK.
            HGameSDKAndroid.initWXPay(null, null);
            assertEquals("[\"alipay\"]", ext.checkPay());
        } finally {
            HGameSDKAndroid.initWXPay("wx0123456789abcdef", "sample_wx_pay_secret");
        }
    }

    @Test
    public void alipayResultAndUnknownTypeReachPayCallback() throws Exception {
        start();
        // An order that fails answers -2 with a message starting "fail:".
        expect("payCallback", -2, () -> ext.showPayView("partner=1&sign=x", "alipay"));
        assertTrue(lastUrl(a).contains("\"message\":\"fail:"));
        expect("payCallback", -2, () -> ext.showPayView("{}", "card"));
        // An unknown pay type answers -2 with "fail:" followed by the type.
        assertTrue(lastUrl(a).contains("fail:card"));
    }

    @Test
    public void wxpaySendsPayReqAndResponseReachesPage() throws Exception {
        start();
        ext.showPayView("{\"partnerid\":\"P\",\"prepayid\":\"PP\",\"noncestr\":\"N\",\"timestamp\":123,\"sign\":\"S\"}", "wxpay");
        PayReq r = sent(1);
        // appId comes from initWXPay, timestamp 123 turns into the string "123", and packageValue
        // is always "Sign=WXPay".
        assertEquals("wx0123456789abcdef|P|PP|N|123|S|Sign=WXPay", String.join("|", r.appId, r.partnerId,
                r.prepayId, r.nonceStr, r.timeStamp, r.sign, r.packageValue));
        expect("payCallback", 0, () -> wxResp(new PayResp(), 0));
        // -2 (user cancel) maps to -1; any other error, here -3, maps to -2.
        expect("payCallback", -1, () -> wxResp(new PayResp(), -2));
        expect("payCallback", -2, () -> wxResp(new PayResp(), -3));
    }
}
