package com.zenvivel.hgame.sdk.plugin.ext.login;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.zenvivel.hgame.sdk.plugin.core.HGamePluginResult;

/**
 * Sign-in result for the page: the data object goes out as its Gson JSON; the code form carries
 * only the authorization code as the data string.
 */
public class HGameSSOLoginResult extends HGamePluginResult {

	/** data: an HGameSSOLoginResultData or an HGameSSOLoginFailData. */
	public HGameSSOLoginResult(Status status, Object data) {
		// StatusMessages is indexed by ordinal, so it needs one entry per Status in declaration
		// order. The same text fills both message slots.
		super(status, StatusMessages[status.ordinal()], StatusMessages[status.ordinal()],
				new Gson().toJson(data));
	}

	/**
	 * A String argument picks this overload and goes out raw. The same string typed as Object
	 * would be Gson-quoted, e.g. abc becomes "abc".
	 */
	public HGameSSOLoginResult(Status status, String code) {
		super(status, StatusMessages[status.ordinal()], StatusMessages[status.ordinal()], code);
	}

	public static class HGameSSOLoginResultData {
		@SerializedName("accesstoken")
		public String accesstoken = "";

		@SerializedName("expiretime")
		public String expiretime = "";

		@SerializedName("uid")
		public String uid = "";

		@SerializedName("platform")
		public String platform = "";

		@SerializedName("unionid")
		public String unionid = "";

		/**
		 * Stays 0 unless setCode is called.
		 */
		@SerializedName("code")
		public int code;

		public void setAccesstoken(String accesstoken) {
			this.accesstoken = accesstoken;
		}

		public void setExpiretime(String expiretime) {
			this.expiretime = expiretime;
		}

		public void setUid(String uid) {
			this.uid = uid;
		}

		public void setPlatform(String platform) {
			this.platform = platform;
		}

		public void setUnionid(String unionid) {
			this.unionid = unionid;
		}

		public void setCode(int code) {
			this.code = code;
		}
	}

	public static class HGameSSOLoginFailData {
		@SerializedName("from")
		public String from = "";

		@SerializedName("code")
		public int code;

		public HGameSSOLoginFailData(String from, int code) {
			this.from = from;
			this.code = code;
		}
	}
}
