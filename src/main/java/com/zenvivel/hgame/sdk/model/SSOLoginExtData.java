/*
 * Pairs an id and a key under the JSON names id and key.
 */
package com.zenvivel.hgame.sdk.model;

import com.google.gson.annotations.SerializedName;

public class SSOLoginExtData {
    @SerializedName("id")
    public String id = "";
    @SerializedName("key")
    public String key = "";
}
