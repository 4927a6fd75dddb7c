/*
 * Holds the request and response shapes for a device report. The outer class is the reply that
 * Gson maps, with a numeric code and a message. Input turns only the fields set through its
 * setters into a UTF-8 form-encoded HttpEntity for a request body. DeviceInfoRequest is a flat set
 * of string fields whose short JSON keys come from @SerializedName. Input's setters must run
 * before buildEntity, because buildEntity reads which keys they recorded.
 */
package com.zenvivel.hgame.sdk.model;

import com.google.gson.annotations.SerializedName;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

public class DeviceInfo {
    /**
     * Gson fills code and message from the keys code and msg; when a key is absent, the field
     * keeps its initial 0 or empty string.
     */
    @SerializedName("code")
    public int code = 0;
    @SerializedName("msg")
    public String message = "";

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public static class Input implements InputBuilder {

        /**
         * Marks which parameters were set through a setter; only keys present here reach the form
         * body, so assigning the public field directly sends nothing. The Integer value is only
         * stored, never read; containsKey is the only check.
         */
        private HashMap<String, Integer> inputMap = new HashMap<String, Integer>();

        @Override
        public HttpEntity buildEntity() throws UnsupportedEncodingException {
            // Delegates with null optionals; the overload below does not read that argument.
            return buildEntity(null);
        }

        @SerializedName("info")
        public String info = "";

        public void setInfo(String info) {
            this.info = info;
            inputMap.put("info", 1);
        }

        @Override
        public HttpEntity buildEntity(ArrayList<NameValueObj> optionals) throws UnsupportedEncodingException {
            // After setInfo("a b") the entity body is info=a+b; with no setter called, the list
            // stays empty and the body is empty.
            List<NameValuePair> nameValues = new LinkedList<NameValuePair>();

            if (inputMap.containsKey("info")) {
                nameValues.add(new BasicNameValuePair("info", info));
            }
            return new UrlEncodedFormEntity(nameValues, "utf-8");
        }
    }


    /**
     * Every field starts as an empty string rather than null, so Gson, which skips null fields by
     * default, writes each key even when its setter was never called.
     */
    public static class DeviceInfoRequest {
        @SerializedName("nt")
        public String network = "";

        public void setNetwork(String network) {
            this.network = network;
        }

        @SerializedName("im")
        public String imei = "";

        public void setImei(String imei) {
            this.imei = imei;
        }

        @SerializedName("mac")
        public String mac = "";

        public void setMac(String mac) {
            this.mac = mac;
        }


        @SerializedName("id")
        public String id = "";

        public void setId(String id) {
            this.id = id;
        }

        @SerializedName("ver")
        public String ver = "";

        public void setVer(String softVer) {
            this.ver = softVer;
        }

        @SerializedName("info")
        public String info = "";

        public void setInfo(String info) {
            this.info = info;
        }

        /**
         * The setter only stores the string it is given; nothing here computes a hash.
         */
        @SerializedName("idmd5")
        public String id_md5 = "";

        public void setIdMd5(String md5) {
            this.id_md5 = md5;
        }

        @SerializedName("tfc")
        public String lastTrafficBytes = "";

        public void setLastTrafficBytes(String lastTrafficBytes) {
            this.lastTrafficBytes = lastTrafficBytes;
        }


        @SerializedName("pt")
        public String pt = "";

        @SerializedName("appid")
        public String appid = "";

        @SerializedName("gameid")
        public String gameid = "";


        public void setApp_id(String appId) {
            appid = appId;
        }

        public void setPt(String partner) {
            this.pt = partner;
        }

        public void setGameid(String gameId) {
            gameid = gameId;
        }

        @SerializedName("oaid")
        public String oaid = "";

        public String getOaid() {
            return oaid;
        }

        public void setOaid(String oaid) {
            this.oaid = oaid;
        }
    }

}
