package com.zenvivel.hgame.sdk.plugin.ext.share;

import com.google.gson.annotations.SerializedName;

public class ShareData {

	@SerializedName("type")
	public String type;

	@SerializedName("url")
	public String url;

	@SerializedName("title")
	public String title;

	@SerializedName("message")
	public String message;

	/**
	 * Fields whose key is absent stay null.
	 */
	@SerializedName("img_url")
	public String img_url;
}
