package com.zenvivel.hgame.sdk;

import static com.zenvivel.hgame.sdk.BuildConfig.*;
import static org.junit.Assert.*;

import android.content.Intent;

import com.bytedance.applog.AppLog;
import com.google.gson.Gson;
import com.zenvivel.hgame.*;
import com.zenvivel.hgame.sdk.plugin.HGameExposedJsApi;

import java.util.*;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ReportTest {

    /**
     * Messages logged under the tag, in logging order.
     */
    static List<String> log(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
    }

    static String last(String tag) {
        List<String> l = log(tag);
        return l.isEmpty() ? null : l.get(l.size() - 1);
    }

    static Map<?, ?> map(String json) {
        return new Gson().fromJson(json, Map.class);
    }

    /**
     * The answer has the form javascript:hdJsConn.toutiaoReportCallback('<json>'); the prefix and
     * the trailing "')" (2 chars) are cut off.
     */
    static JSONObject answer(MainActivity a) throws Exception {
        String u = GameRun.lastUrl(a), p = "javascript:hdJsConn.toutiaoReportCallback('";
        assertTrue(u, u.startsWith(p) && u.endsWith("')"));
        return new JSONObject(u.substring(p.length(), u.length() - 2));
    }

    @Test
    public void toutiaoSetUpAtStartAndFollowsActivity() {
        // launch rather than start, to keep the controller for pause and resume.
        ActivityController<MainActivity> c = GameRun.launch(new Intent(RuntimeEnvironment.getApplication(),
                MainActivity.class), m -> { });
        assertTrue(log("AppLog").stream().anyMatch(m -> m.startsWith(
                "init appId=" + TT_APP_ID + " appName=" + TT_APP_NAME + " channel=" + TT_APP_CHANNEL + " ")));
        c.pause();
        assertTrue(last("AppLog").startsWith("onPause"));
        c.resume();
        assertTrue(last("AppLog").startsWith("onResume"));
    }

    @Test
    public void toutiaoReportsReachAppLogAndAnswerPage() throws Exception {
        MainActivity a = GameRun.start();
        HGameExposedJsApi ext = GameRun.appExt(a);
        ext.reportToutiaoRegister("{\"method\":\"wx\"}");
        // The register body reaches AppLog unchanged.
        assertEquals("onEventV3 register {\"method\":\"wx\"}", last("AppLog"));
        JSONObject j = answer(a);
        assertEquals("register", j.getString("report_type"));
        assertEquals(AppLog.getDid(), j.getString("ttDeviceId"));
        String pay = "{\"type\":\"gem\",\"name\":\"g\",\"id\":\"o1\",\"channel\":\"wx\",\"amount\":\"6\",\"success\":true}";
        ext.reportToutiaoPay(pay);
        String p = "onEventV3 purchase ";
        assertTrue(last("AppLog").startsWith(p));
        // Compared as maps, since key order and number format may differ after re-serialising.
        assertEquals(map(pay), map(last("AppLog").substring(p.length())));
        j = answer(a);
        assertEquals("pay", j.getString("report_type"));
        assertEquals("o1", j.getString("orderno"));
        assertEquals("6", j.getString("total_fee"));
    }

    @Test
    public void gdtActionReachesGdtAndBadDataIsDropped() throws Exception {
        MainActivity a = GameRun.start();
        HGameExposedJsApi ext = GameRun.appExt(a);
        ext.reportGdtAction("PURCHASE", "{\"value\":6}");
        assertEquals("logAction PURCHASE {\"value\":6}", last("GDTAction"));
        // Total of the three tags' logs. Data that is not JSON must log nothing, load no URL and
        // not finish the activity.
        int n = log("GDTAction").size() + log("AppLog").size() + log("TH").size();
        String u = GameRun.lastUrl(a);
        ext.reportGdtAction("PURCHASE", "not json");
        assertEquals(n, log("GDTAction").size() + log("AppLog").size() + log("TH").size());
        assertEquals(u, GameRun.lastUrl(a));
        assertFalse(a.isFinishing());
        // A valid call after the bad one still goes through.
        ext.reportGdtAction("REGISTER", "{}");
        assertEquals("logAction REGISTER {}", last("GDTAction"));
    }

    @Test
    public void youyiReportsReachTH() throws Exception {
        HGameExposedJsApi ext = GameRun.appExt(GameRun.start());
        ext.reportYouyiRegister("{\"uid\":\"u1\"}");
        assertEquals("onEvent register {\"uid\":\"u1\"}", last("TH"));
        String pay = "{\"payName\":\"gem\",\"isSuccess\":true,\"amount\":\"6\"}", p = "onEvent pay ";
        ext.reportYouyiPay(pay);
        assertTrue(last("TH").startsWith(p));
        // Compared as maps, since the logged JSON need not keep the key order.
        assertEquals(map(pay), map(last("TH").substring(p.length())));
    }
}
