/*
 * Payment report fields for Gson; channel and amount start as null, so Gson omits them by default
 * until set, while success defaults to false.
 */
package com.zenvivel.hgame.sdk.model;

import com.google.gson.annotations.SerializedName;

public class ToutiaoPayData {
    @SerializedName("channel")
    public String channel;

    @SerializedName("success")
    public boolean success;

    @SerializedName("amount")
    public String amount;

    @SerializedName("name")
    public String name = "";

    @SerializedName("id")
    public String id = "";

    @SerializedName("type")
    public String type = "";

}
