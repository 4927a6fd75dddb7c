/*
 * Holds the fields of a report callback and turns them into the JSON string that the report result
 * carries. Gson maps each public field to the key named in its annotation. toJsonString either
 * returns a preset string or serializes the object afresh.
 */
package com.zenvivel.hgame.sdk.plugin.ext.report;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class ToutiaoReportCallbackData {

    /**
     * With code "0" and message "success" as defaults, a freshly built object reads as a success
     * unless these are overwritten.
     */
    @SerializedName("code")
    public String code = "0";

    @SerializedName("message")
    public String message = "success";

    @SerializedName("imei")
    public String imei;

    @SerializedName("androidid")
    public String androidid;

    @SerializedName("orderno")
    public String orderno;

    @SerializedName("total_fee")
    public String total_fee;

    @SerializedName("report_type")
    public String reportType;

    @SerializedName("ttDeviceId")
    public String ttDeviceId;

    public String getReportType() {
        return reportType;
    }

    public void setReportType(String reportType) {
        this.reportType = reportType;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getAndroidid() {
        return androidid;
    }

    public void setAndroidid(String androidid) {
        this.androidid = androidid;
    }

    public String getTotal_fee() {
        return total_fee;
    }

    public void setTotal_fee(String total_fee) {
        this.total_fee = total_fee;
    }

    public String getOrderno() {
        return orderno;
    }

    public void setOrderno(String orderno) {
        this.orderno = orderno;
    }

    public String getTtDeviceId() {
        return ttDeviceId;
    }

    public void setTtDeviceId(String ttDeviceId) {
        this.ttDeviceId = ttDeviceId;
    }

    String jsonStr;

    /**
     * A non-empty jsonStr is returned as is. Otherwise Gson serializes this object and leaves out
     * fields that are still null, such as imei when it was never set.
     */
    public String toJsonString() {
        if (!TextUtils.isEmpty(jsonStr)) {
            return jsonStr;
        }
        return new Gson().toJson(this, this.getClass());
    }
}
