package com.zenvivel.hgame.sdk.plugin.ext.pay;

import com.google.gson.annotations.SerializedName;

public class WxPayData {

	@SerializedName("partnerid")
	public String partnerid;

	@SerializedName("prepayid")
	public String prepayid;

	@SerializedName("noncestr")
	public String noncestr;

	/**
	 * Read as a long; string fields stay null when their key is absent.
	 */
	@SerializedName("timestamp")
	public long timestamp;

	@SerializedName("sign")
	public String sign;
}
