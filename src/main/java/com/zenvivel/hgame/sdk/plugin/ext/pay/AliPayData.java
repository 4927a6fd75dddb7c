/*
 * Holds order fields for Gson, each bound by @SerializedName to a JSON key of the same name;
 * orderno, description and subject start empty, the other strings null and the numbers zero.
 */
package com.zenvivel.hgame.sdk.plugin.ext.pay;

import com.google.gson.annotations.SerializedName;

public class AliPayData {
	
	@SerializedName("open_id")
	public String open_id;
	
	@SerializedName("app_key")
	public String app_key;
	
	@SerializedName("orderno")
	public String orderno = "";
	
	@SerializedName("description")
	public String description = "";
	
	@SerializedName("total_fee")
	public double total_fee;
	
	@SerializedName("subject")
	public String subject = "";
	
	@SerializedName("timestamp")
	public long timestamp;
	
	@SerializedName("signature")
	public String signature;
}
