package com.zenvivel.hgame.sdk.model;

import com.google.gson.annotations.SerializedName;

/**
 * Shortcut request of the page: its name, the game URL it opens and the logo to download.
 */
public class ShortCutData {
    @SerializedName("name")
    public String name;
    @SerializedName("url")
    public String url;
    @SerializedName("logoUrl")
    public String logoUrl;
}
