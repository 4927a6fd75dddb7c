package com.zenvivel.hgame.sdk.plugin.ext.login;

import com.google.gson.annotations.SerializedName;

/**
 * Arguments of AppExt.showSSOLoginViewWithExt: the sign-in type and its raw extra JSON.
 */
public class SSOLoginExtArguments {
	@SerializedName("type")
	public String type;

	/**
	 * extData is a JSON string and is left unparsed here.
	 */
	@SerializedName("extData")
	public String extData;
}
