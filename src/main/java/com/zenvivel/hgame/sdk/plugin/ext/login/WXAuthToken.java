package com.zenvivel.hgame.sdk.plugin.ext.login;

import com.google.gson.annotations.SerializedName;
import com.zenvivel.hgame.sdk.model.InputBuilder;
import com.zenvivel.hgame.sdk.model.NameValueObj;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

/**
 * WeChat's OAuth access-token answer; expires_in is kept as a string (Gson reads the number into
 * it).
 */
public class WXAuthToken {
	@SerializedName("access_token")
	public String access_token = "";

	@SerializedName("expires_in")
	public String expires_in = "";

	@SerializedName("openid")
	public String openid = "";

	@SerializedName("unionid")
	public String unionid = "";

	public String getAccess_token() {
		return access_token;
	}

	public String getOpenid() {
		return openid;
	}

	public String getExpires_in() {
		return expires_in;
	}

	public String getUnionid() {
		return unionid;
	}

	/**
	 * Parameters of the access-token request; only the fields set through a setter are sent.
	 */
	public static class Input implements InputBuilder {

		/**
		 * Records which setters were called. Only key presence is read, so the value 1 carries no
		 * meaning.
		 */
		private HashMap<String, Integer> inputMap = new HashMap<String, Integer>();

		@Override
		public HttpEntity buildEntity() throws UnsupportedEncodingException {
			return buildEntity(null);
		}

		/**
		 * Assigning a field directly, without its setter, leaves it out of the request.
		 */
		@SerializedName("appid")
		public String appid = "";

		public void setAppid(String appid) {
			this.appid = appid;
			inputMap.put("appid", 1);
		}

		@SerializedName("secret")
		public String secret = "";

		public void setSecret(String secret) {
			this.secret = secret;
			inputMap.put("secret", 1);
		}

		@SerializedName("grant_type")
		public String grant_type = "";

		public void setGrant_type(String grant_type) {
			this.grant_type = grant_type;
			inputMap.put("grant_type", 1);
		}

		@SerializedName("code")
		public String code = "";

		public void setCode(String code) {
			this.code = code;
			inputMap.put("code", 1);
		}

		@Override
		public HttpEntity buildEntity(ArrayList<NameValueObj> optionals) throws UnsupportedEncodingException {
			List<NameValuePair> nameValues = new LinkedList<NameValuePair>();

			// Parameters go out in the fixed order appid, secret, code, grant_type, whatever order
			// the setters ran. A setter called twice sends only its last value.
			if (inputMap.containsKey("appid")) {
				nameValues.add(new BasicNameValuePair("appid", appid));
			}
			if (inputMap.containsKey("secret")) {
				nameValues.add(new BasicNameValuePair("secret", secret));
			}
			if (inputMap.containsKey("code")) {
				nameValues.add(new BasicNameValuePair("code", code));
			}
			if (inputMap.containsKey("grant_type")) {
				nameValues.add(new BasicNameValuePair("grant_type", grant_type));
			}
			// Form-urlencoded as UTF-8, e.g. a space in the code is sent as "+".
			return new UrlEncodedFormEntity(nameValues, "utf-8");
		}
	}
}
