/*
 * Gson-mapped report arguments: an action type, empty by default, and its data.
 */
package com.zenvivel.hgame.sdk.plugin.ext.report;

import com.google.gson.annotations.SerializedName;

public class ReportArguments {

    @SerializedName("actionType")
    public String actionType = "";

    @SerializedName("actionData")
    public String actionData;
}
