package com.zenvivel.hgame;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.InputStreamReader;
import java.io.Reader;

/**
 * The micro client's settings, read once from the app's assets (mc_config.json).
 */
public class MCConfig {
    private static final String CONFIG_FILE = "mc_config.json";
    private static MCConfig sInstance;

    @SerializedName("mcIndexUrl")
    public String mcIndexUrl;
    @SerializedName("mcName")
    public String mcName;
    @SerializedName("mcGame")
    public String mcGame;
    @SerializedName("mcVersion")
    public String mcVersion;
    @SerializedName("mcOrientation")
    public String mcOrientation;
    @SerializedName("mcGameId")
    public String mcGameId;
    @SerializedName("mcAppId")
    public String mcAppId;
    @SerializedName("mcPtName")
    public String mcPtName = "";
    @SerializedName("mcThirdPt")
    public String mcThirdPt;
    @SerializedName("mcFlag")
    public String mcFlag = "";
    @SerializedName("mcExtAPK")
    public boolean mcExtAPK;
    @SerializedName("gameCenter")
    public boolean gameCenter;
    @SerializedName("enableWXLogin")
    public boolean enableWXLogin;
    @SerializedName("wxLoginId")
    public String wxLoginId;
    @SerializedName("wxLoginKey")
    public String wxLoginKey;
    @SerializedName("enableWXPay")
    public boolean enableWXPay;
    @SerializedName("wxPayId")
    public String wxPayId;
    @SerializedName("wxPayKey")
    public String wxPayKey;
    @SerializedName("enableUmengPush")
    public boolean enableUmengPush;
    @SerializedName("umengPushId")
    public String umengPushId;
    @SerializedName("umengPushKey")
    public String umengPushKey;
    @SerializedName("enableQQShare")
    public boolean enableQQShare;
    @SerializedName("qqShareId")
    public String qqShareId;
    @SerializedName("qqLoginScheme")
    public String qqLoginScheme;

    public static synchronized MCConfig getInstance(Context context) {
        if (sInstance == null) {
            try (Reader reader = new InputStreamReader(context.getAssets().open(CONFIG_FILE), "UTF-8")) {
                sInstance = new Gson().fromJson(reader, MCConfig.class);
            } catch (Exception e) {
                throw new IllegalStateException("cannot read " + CONFIG_FILE, e);
            }
        }
        return sInstance;
    }

    public String getMcIndexUrl() {
        return mcIndexUrl;
    }

    public void setMcIndexUrl(String mcIndexUrl) {
        this.mcIndexUrl = mcIndexUrl;
    }

    public String getMcName() {
        return mcName;
    }

    public String getMcGame() {
        return mcGame;
    }

    public String getMcVersion() {
        return mcVersion;
    }

    public String getMcOrientation() {
        return mcOrientation;
    }

    public String getMcGameId() {
        return mcGameId;
    }

    public String getMcAppId() {
        return mcAppId;
    }

    public void setMcAppId(String mcAppId) {
        this.mcAppId = mcAppId;
    }

    public String getMcPtName() {
        return mcPtName;
    }

    public void setMcPtName(String mcPtName) {
        this.mcPtName = mcPtName;
    }

    public String getMcThirdPt() {
        return mcThirdPt;
    }

    public String getMcFlag() {
        return mcFlag;
    }

    public boolean isMcExtAPK() {
        return mcExtAPK;
    }

    public boolean isGameCenter() {
        return gameCenter;
    }

    public boolean isEnableWXLogin() {
        return enableWXLogin;
    }

    public String getWXLoginID() {
        return wxLoginId;
    }

    public String getWXLoginKey() {
        return wxLoginKey;
    }

    public boolean isEnableWXPay() {
        return enableWXPay;
    }

    public String getWXPayID() {
        return wxPayId;
    }

    public String getWXPayKey() {
        return wxPayKey;
    }

    public boolean isEnableUmengPush() {
        return enableUmengPush;
    }

    public String getUmengPushID() {
        return umengPushId;
    }

    public String getUmengPushKey() {
        return umengPushKey;
    }

    public boolean isEnableQQShare() {
        return enableQQShare;
    }

    public String getQQShareID() {
        return qqShareId;
    }

    public String getQQLoginScheme() {
        return qqLoginScheme;
    }
}
