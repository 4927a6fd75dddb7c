/*
 * One app's name, package and version, mapped by Gson to the one-letter keys n, p and v.
 */
package com.zenvivel.hgame.sdk.model;

import com.google.gson.annotations.SerializedName;

public class HDAppInfo {
    @SerializedName("n")
    public String appname = "";
    @SerializedName("p")
    public String apppackage = "";
    @SerializedName("v")
    public String appversion = "";
}
