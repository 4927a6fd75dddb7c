/*
 * Payment report with a name, a success flag and an amount; unset strings stay null, which Gson
 * omits by default.
 */
package com.zenvivel.hgame.sdk.model;

import com.google.gson.annotations.SerializedName;

public class YouyiPayData {
    @SerializedName("payName")
    public String payName;

    @SerializedName("isSuccess")
    public boolean isSuccess;

    @SerializedName("amount")
    public String amount;

}
