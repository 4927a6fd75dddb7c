package com.zenvivel.hgame.sdk;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static com.zenvivel.hgame.StandInServer.*;
import static com.zenvivel.hgame.sdk.plugin.ext.login.HGameExtAppSSOLoginHelper.ACTION_EXT_SSO_LOGIN;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.zenvivel.hgame.GameRun;
import com.zenvivel.hgame.MCConfig;
import com.zenvivel.hgame.MainActivity;
import com.zenvivel.hgame.sdk.plugin.HGameExposedJsApi;
import com.zenvivel.hgame.wxapi.WXEntryActivity;

import java.util.function.Consumer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    static final String ID = "wx0123456789abcdef", NO_WX = "暂不支持微信第三登陆,请使用其他方式";
    /**
     * nanoTime plus the counter keeps codes unique across the run, since a reused code is rejected
     * (see weixinCancelFailAndRejectedCode).
     */
    static int n;
    ActivityController<MainActivity> c;
    MainActivity a;

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the app as GameRun does, with the shipped settings changed by set; returns AppExt. */
    HGameExposedJsApi start(Intent i, Consumer<MCConfig> set) {
        // Clearing the log makes sent() and answers() see only this launch.
        ShadowLog.clear();
        c = GameRun.launch(i, set);
        a = c.get();
        // Null when the launch finished without a WebView, as in game-center mode.
        return GameRun.webView(a) == null ? null : GameRun.appExt(a);
    }

    HGameExposedJsApi start() {
        return start(new Intent(app(), MainActivity.class), m -> { });
    }

    static void noKeys(MCConfig m) {
        // Turns the keys off both in the settings and in the SDK's static state; restore() puts
        // both back.
        m.enableWXLogin = m.enableQQShare = false;
        HGameSDKAndroid.initWXLogin(null, null);
        HGameSDKAndroid.initQQ(null, null);
    }

    @After
    public void restore() {
        // Runs after each test so the next one starts from the shipped settings and keys.
        GameRun.reset();
        MCConfig m = MCConfig.getInstance(app());
        HGameSDKAndroid.initWXLogin(m.wxLoginId, m.wxLoginKey);
        HGameSDKAndroid.initQQ(m.qqShareId, "all");
    }

    /** WeChat's answer, delivered to the entry activity as WeChat does. */
    static void wx(int err, String code) {
        SendAuth.Resp r = new SendAuth.Resp();
        r.errCode = err;
        r.code = code;
        // create() alone is enough for the entry activity to pass the response on.
        Robolectric.buildActivity(WXEntryActivity.class).create().get().onResp(r);
    }

    static String code() {
        return "c" + System.nanoTime() + n++;
    }

    /** The WeChat SDK was handed a request for appId (it logs the id, then fails: no WeChat here). */
    static void sent(String appId) {
        // The SDK's own log shows the request; it is cleared so the next check sees only new
        // requests.
        String log = ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").toString();
        assertTrue(log, log.contains("appId = " + appId) && log.contains("sendReq"));
        ShadowLog.clear();
    }

    static long answers() {
        // Counted from the JS message queue log, because lastUrl shows only the newest answer.
        return ShadowLog.getLogsForTag("NativeToJsMessageQueue").stream()
                .filter(l -> l.msg.contains("hdJsConn.ssoLogin(")).count();
    }

    /** Waits for the page's k-th ssoLogin answer and returns it. */
    String answer(int k) throws InterruptedException {
        GameRun.until(() -> answers() >= k);
        // Exactly k, so an extra answer fails the test.
        assertEquals(k, answers());
        String url = GameRun.lastUrl(a);
        assertTrue(url, url.startsWith("javascript:hdJsConn.ssoLogin("));
        return url;
    }

    void assertToken(String appId, String code, String url) {
        // The token values depend on both appId and code, so the page must have received the
        // exchange for this id and this code.
        assertTrue(url, url.contains("\"code\":\"0\"") && url.contains(accessTokenFor(appId, code))
                && url.contains(openidFor(appId, code)) && url.contains(unionidFor(appId, code)));
    }

    @Test
    public void weixinSignInGetsTokenFromCode() throws Exception {
        start().showSSOLoginView("weixin");
        sent(ID);
        String code = code();
        wx(0, code);
        assertToken(ID, code, answer(1));
    }

    @Test
    public void weixinCancelFailAndRejectedCode() throws Exception {
        start().showSSOLoginView("weixin");
        // WeChat -2 (cancel) answers -1, -4 (auth denied) answers -2, and a code used a second
        // time answers -2.
        wx(-2, null);
        assertTrue(answer(1).contains("\"code\":\"-1\""));
        wx(-4, null);
        assertTrue(answer(2).contains("\"code\":\"-2\""));
        String code = code();
        wx(0, code);
        answer(3);
        wx(0, code);
        assertTrue(answer(4).contains("\"code\":\"-2\""));
    }

    @Test
    public void noKeysNoRouteToasts() throws Exception {
        HGameExposedJsApi js = start(new Intent(app(), MainActivity.class), SignInTest::noKeys);
        // Without keys no SSO login route is listed.
        assertTrue(js.checkInterface().contains("\"SSOLogin\":[]"));
        js.showSSOLoginView("weixin");
        assertEquals(NO_WX, ShadowToast.getTextOfLatestToast());
        js.showSSOLoginView("qq");
        assertTrue(ShadowToast.getTextOfLatestToast().contains("QQ"));
        // Only toasts appear: no activity starts and the page gets no answer.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(0, answers());
    }

    @Test
    public void withExtUsesGivenIdAndKeyAndAnswersOnce() throws Exception {
        start().showSSOLoginViewWithExt("weixin", "{\"id\":\"wxext1\",\"key\":\"k1\"}");
        GameRun.idle(1);
        // Nothing is answered before WeChat replies.
        assertEquals(0, answers());
        sent("wxext1");
        String code = code();
        wx(0, code);
        assertToken("wxext1", code, answer(1));
        // An empty key makes the token exchange fail, so the answer is -2. The new launch clears
        // the log, so counting starts at 1 again.
        start().showSSOLoginViewWithExt("weixin", "{\"id\":\"wxext2\",\"key\":\"\"}");
        wx(0, code());
        assertTrue(answer(1).contains("\"code\":\"-2\""));
    }

    @Test
    public void showLoginViewSignsInWithWeixin() throws Exception {
        start().showLoginView();
        sent(ID);
        String code = code();
        wx(0, code);
        assertToken(ID, code, answer(1));
    }

    @Test
    public void extAppSignInStartsGameCenterAndTakesItsCode() throws Exception {
        HGameExposedJsApi js = start(new Intent(app(), MainActivity.class), m -> {
            noKeys(m);
            // mcExtAPK with "single_game" sends sign-in to the game center app even without WeChat
            // or QQ keys.
            m.mcExtAPK = true;
            m.mcFlag = "single_game";
        });
        assertTrue(js.checkInterface().contains("showSSOLoginView"));
        js.showSSOLoginView("weixin");
        ShadowActivity.IntentForResult sent = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(ACTION_EXT_SSO_LOGIN, sent.intent.getAction());
        // The "CODE" extra reaches the page unchanged.
        shadowOf(a).receiveResult(sent.intent, RESULT_OK, new Intent().putExtra("CODE", "gc42"));
        String url = answer(1);
        assertTrue(url, url.contains("\"code\":\"0\"") && url.contains("gc42"));
        // A later cancel for the same request gives a second answer, -1.
        shadowOf(a).receiveResult(sent.intent, RESULT_CANCELED, null);
        assertTrue(answer(2).contains("\"code\":\"-1\""));
    }

    MainActivity gameCenter(boolean on) {
        // Launched with ACTION_EXT_SSO_LOGIN, the app serves sign-in for another app; gameCenter
        // decides whether it does.
        start(new Intent(ACTION_EXT_SSO_LOGIN), m -> m.gameCenter = on);
        return a;
    }

    @Test
    public void gameCenterAnswersWithWeixinCodeThenNormalStartAnswersPage() throws Exception {
        MainActivity gc = gameCenter(true);
        sent(ID);
        wx(0, "gc7");
        // It finishes with the WeChat code in "CODE" and never answers a page.
        assertTrue(gc.isFinishing());
        assertEquals(RESULT_OK, shadowOf(gc).getResultCode());
        assertEquals("gc7", shadowOf(gc).getResultIntent().getStringExtra("CODE"));
        assertEquals(0, answers());
        gc = gameCenter(true);
        wx(-2, null);
        assertTrue(gc.isFinishing());
        assertEquals(RESULT_CANCELED, shadowOf(gc).getResultCode());
        // With gameCenter off it finishes as cancelled without asking WeChat.
        gc = gameCenter(false);
        assertTrue(gc.isFinishing());
        assertEquals(RESULT_CANCELED, shadowOf(gc).getResultCode());
        // A normal launch afterwards still answers its own page.
        start().showSSOLoginView("weixin");
        String code = code();
        wx(0, code);
        assertToken(ID, code, answer(1));
        assertFalse(a.isFinishing());
    }

    @Test
    public void qqSignInOpensOAuthPageAndLoadsItsAnswer() throws Exception {
        start().showSSOLoginView("qq");
        Intent view = shadowOf(a).getNextStartedActivity();
        Uri u = view.getData();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("graph.qq.com", u.getHost());
        assertEquals("1100000000", u.getQueryParameter("client_id"));
        String redirect = u.getQueryParameter("redirect_uri");
        // The hgameqq scheme brings the OAuth redirect back to the app as a new intent.
        assertTrue(redirect, redirect.startsWith("hgameqq://"));
        c.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(redirect + "?code=q1")));
        // The redirect is loaded with the https scheme and its query kept.
        assertEquals(redirect.replace("hgameqq", "https") + "?code=q1", GameRun.lastUrl(a));
        c.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("other://x")));
        // Intents with other schemes are ignored and the last URL stays the same.
        assertEquals(redirect.replace("hgameqq", "https") + "?code=q1", GameRun.lastUrl(a));
    }
}
