package com.zenvivel.hgame.sdk;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.techain.ac.TH;
import com.bun.miitmdid.core.JLibrary;
import com.qq.gdt.action.GDTAction;
import com.tencent.smtt.sdk.QbSdk;
import com.xunmeng.pap.action.PAPAction;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptor;
import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

public class HGameBaseApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();


        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

            @Override
            public void onCoreInitFinished() {
                Log.e("TEST_TED", "onCoreInitFinished");
            }

            @Override
            public void onViewInitFinished(boolean b) {
                Log.e("TEST_TED", "onViewInitFinished result:" + b);
            }
        };
        // Starts X5 core setup at process start, ahead of any activity creating an X5 web view.
        QbSdk.initX5Environment(getApplicationContext(),cb);

        // Each third-party SDK initialises only when its build-config id is non-empty.
        if(!TextUtils.isEmpty(BuildConfig.GDT_APP_ID)){
            GDTAction.init(this, BuildConfig.GDT_APP_ID, BuildConfig.GDT_APP_KEY);
        }
        if(!TextUtils.isEmpty(BuildConfig.YOUYI_APP_ID)){
            TH.init(this, BuildConfig.YOUYI_APP_ID, BuildConfig.YOUYI_APP_KEY, 100028, 100019);
        }
        if(!TextUtils.isEmpty(BuildConfig.BAIDU_PUSH_APP_ID)) {
            PAPAction.init(this, BuildConfig.BAIDU_PUSH_APP_ID, BuildConfig.BAIDU_PUSH_APP_KEY);
        }
        // init web cache
        WebViewCacheInterceptorInst.getInstance().init(new WebViewCacheInterceptor
                .Builder(this)
                .setCacheSize(1024 * 1024 * 1024));
    }

    @Override
    protected void attachBaseContext(Context base) {
        // attachBaseContext runs before onCreate, so the device-id library loads before any
        // activity asks for the OAID. A failure is only logged and startup continues.
        super.attachBaseContext(base);
        // MSA device identifier SDK initialization
        try {
            JLibrary.InitEntry(base);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
