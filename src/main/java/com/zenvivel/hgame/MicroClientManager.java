package com.zenvivel.hgame;

import android.Manifest;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.hume.readapk.HumeSDK;
import com.github.dfqin.grantor.PermissionListener;
import com.github.dfqin.grantor.PermissionsUtil;
import com.zenvivel.hgame.sdk.HGameSDKAndroid;
import com.zenvivel.hgame.sdk.browser.base.HGameBaseFactory;
import com.zenvivel.hgame.sdk.plugin.HGameShortCutPlugin;

import rx.Observable;

/**
 * Runs the micro client's startup: loads the config, applies channel overrides, asks for
 * permissions, then opens the game page in the host activity.
 */
public class MicroClientManager {
    // mc record stage
    public static final int MICRO_CLIENT_STATE_IDLE = 0;
    public static final int MICRO_CLIENT_STATE_INIT = 1;
    public static final int MICRO_CLIENT_STATE_REQUEST_UPDATE = 2;
    public static final int MICRO_CLIENT_STATE_OPEN_GAME = 5;


    // task action
    public static final int MICRO_CLIENT_TASK_INIT = 0;
    public static final int MICRO_CLIENT_TASK_START_GAME = 2;
    public static final int MICRO_CLIENT_TASK_EXT_SSO_LOGIN = 3;

    private int mCurrentState = MICRO_CLIENT_STATE_IDLE;

    private MainActivity mContext;
    private MCConfig mMCConfig;


    public MicroClientManager(MainActivity context) {
        this.mContext = context;
    }


    public void setMicroClientStatusChangeListener(MicroClientStatusChangeListener microClientStatusChangeListener) {
        this.mMicroClientStatusChangeListener = microClientStatusChangeListener;
    }

    private MicroClientStatusChangeListener mMicroClientStatusChangeListener;

    /**
     * A unit of work for startTask. startTask reads only the action; the data fields travel with
     * it unused here.
     */
    public static class Task {

        private int taskAction;
        private Object taskData;
        private String taskStrData;

        public Task(int taskAction) {
            this.taskAction = taskAction;
        }

        public Task(int taskAction,Object taskData) {
            this.taskAction = taskAction;
            this.taskData = taskData;
        }

        public Task(int taskAction,Object taskData,String taskStrData) {
            this.taskAction = taskAction;
            this.taskData = taskData;
            this.taskStrData = taskStrData;
        }

        public int getTaskAction() {
            return taskAction;
        }

        public void setTaskAction(int taskAction) {
            this.taskAction = taskAction;
        }

        public Object getTaskData() {
            return taskData;
        }

        public void setTaskData(Object taskData) {
            this.taskData = taskData;
        }

        public String getTaskStrData() {
            return taskStrData;
        }

        public void setTaskStrData(String taskStrData) {
            this.taskStrData = taskStrData;
        }
    }


    public interface MicroClientStatusChangeListener {
        void onMicroClientStatusChange(int result);
    }


    public void startMicroClient() {
        startTask(new Task(MICRO_CLIENT_TASK_INIT));
    }

    public void startExtSSOLogin() {
        startTask(new Task(MICRO_CLIENT_TASK_EXT_SSO_LOGIN));
    }


    /**
     * START_GAME reads mMCConfig, so an INIT task must have run first. Otherwise the index URL
     * lookup dereferences null.
     */
    public void startTask(Task task) {

        if (task.getTaskAction() == MICRO_CLIENT_TASK_INIT) {
            initMCConfig();
            requestReadPhoneStatePermission();
        } else if (task.getTaskAction() == MICRO_CLIENT_TASK_START_GAME) {
            String shortCutUrl = HGameShortCutPlugin.getShortCutUrl(mContext.getIntent());
            // A shortcut URL carried by the launch intent takes priority over the configured index
            // URL.
            startGameImmediatelyWithUrl(shortCutUrl != null ? shortCutUrl : mMCConfig.getMcIndexUrl());
        } else if (task.getTaskAction() == MICRO_CLIENT_TASK_EXT_SSO_LOGIN) {
            initMCConfig();
            // If the config is not a game center, the activity closes with result 0
            // (RESULT_CANCELED) and does no SSO handling.
            if (microClientCanHandleIntent()) {
                mContext.postMessage("onExtSSOLogin",null);
            } else {
                mContext.setResult(0);
                mContext.finish();
            }
        }
    }

    /**
     * The channel override must run before the SDK setters, so they receive the overridden app id
     * and pt name. All work is synchronous; the Observable only wraps the loaded config.
     */
    protected Observable<MCConfig> initMCConfig() {
        mMCConfig = MCConfig.getInstance(mContext);
        updateMCConfigFromChannel();

        HGameSDKAndroid.setMicroClientBaseInfo(mMCConfig.getMcName(), mMCConfig.getMcGame(), mMCConfig.getMcVersion(), mMCConfig.getMcOrientation());
        HGameSDKAndroid.setMicroClientPlatformInfo(mMCConfig.getMcGameId(), mMCConfig.getMcAppId(), mMCConfig.getMcPtName(), mMCConfig.getMcThirdPt());
        HGameSDKAndroid.setMicroClientGameInfo(mMCConfig.getMcFlag(), mMCConfig.isMcExtAPK());

        if (mMCConfig.isEnableWXLogin()) {
            HGameSDKAndroid.initWXLogin(mMCConfig.getWXLoginID(), mMCConfig.getWXLoginKey());
        }
        if (mMCConfig.isEnableWXPay()) {
            HGameSDKAndroid.initWXPay(mMCConfig.getWXPayID(), mMCConfig.getWXPayKey());
        }
        if (mMCConfig.isEnableUmengPush()) {
            HGameSDKAndroid.initUmengPush(mMCConfig.getUmengPushID(), mMCConfig.getUmengPushKey());
        }
        if (mMCConfig.isEnableQQShare()) {
            HGameSDKAndroid.initQQ(mMCConfig.getQQShareID(), "all");
        }

        // Unlike the feature-flagged inits above, QQ login is always initialised.
        HGameSDKAndroid.initQQLogin(mMCConfig.getQQLoginScheme());
        return Observable.just(mMCConfig);
    }


    public void startGameImmediatelyWithUrl(String url) {
        mContext.loadUrl(url, HGameBaseFactory.HGameCoreType.X5_WEB_VIEW, false);
    }


    public boolean microClientCanHandleIntent() {
        if (mMCConfig == null) {
            initMCConfig();
        }
        return mMCConfig.isGameCenter();
    }

    /**
     * Only READ_PHONE_STATE is checked, but storage permission is requested with it. Granted or
     * denied, loading continues, so a refusal never blocks the game.
     */
    private void requestReadPhoneStatePermission() {
        if (PermissionsUtil.hasPermission(mContext, Manifest.permission.READ_PHONE_STATE)) {
            startLoadUrl();
        } else {
            PermissionsUtil.requestPermission(mContext, new PermissionListener() {
                @Override
                public void permissionGranted(@NonNull String[] permissions) {
                    startLoadUrl();
                }

                @Override
                public void permissionDenied(@NonNull String[] permissions) {
                    startLoadUrl();
                }
            }, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    private void startLoadUrl() {
        // This Handler binds to the calling thread's looper. The game starts 3000 ms after the
        // permission step settles.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startTask(new Task(MICRO_CLIENT_TASK_START_GAME));
            }
        }, 3000);
    }


    private void updateMCConfigFromChannel() {
        String channel = HumeSDK.getChannel(mContext);
        if (!TextUtils.isEmpty(channel)) {
            Log.d("gamestudio", channel);
            // The channel needs at least three '_' parts; the first is ignored. For example,
            // "c_123_pt7" gives appId "123" and pt "pt7". Empty parts keep the config values, but
            // the URL is still rebuilt.
            String[] infos = channel.split("_");
            if (infos != null && infos.length >= 3) {
                String appId = infos[1];
                String pt = infos[2];
                if (!TextUtils.isEmpty(appId)) {
                    mMCConfig.setMcAppId(appId);
                }
                if (!TextUtils.isEmpty(pt)) {
                    mMCConfig.setMcPtName(pt);
                }
                updateGameUrl();
            }
        }
    }

    private void updateGameUrl() {
        // replace strips every "pt", e.g. pt name "pt7" becomes "7". With appId 123 and gameId 9
        // this gives .../appid/123/gameid/9/pt/7.
        String loadUrl = String.format("https://gc.minigame.example/home/game/appid/%s/gameid/%s/pt/%s", mMCConfig.getMcAppId(), mMCConfig.getMcGameId(), mMCConfig.getMcPtName().replace("pt", ""));
        mMCConfig.setMcIndexUrl(loadUrl);
    }
}
