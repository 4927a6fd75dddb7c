/*
 * Carries a reply of code and msg that Gson maps, a form builder for an upload, and a small JSON
 * shape. Input records each parameter set through setList or setInfo and emits only those, list
 * before info, as a UTF-8 form body. InstalledAppDeviceInfo holds four string fields with
 * empty-string defaults for Gson.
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

public class InstalledApps {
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
         * Same role as in the device report input: whether a key is present, not its value,
         * decides whether a parameter is sent.
         */
        private HashMap<String, Integer> inputMap = new HashMap<String, Integer>();

        @Override
        public HttpEntity buildEntity() throws UnsupportedEncodingException {
            return buildEntity(null);
        }

        @SerializedName("list")
        public String list = "";

        public void setList(String list) {
            this.list = list;
            // Calling setList twice keeps one map entry, so the body never repeats a key, and the
            // later value wins.
            inputMap.put("list", 1);
        }

        @SerializedName("info")
        public String info = "";

        public void setInfo(String info) {
            this.info = info;
            inputMap.put("info", 1);
        }

        @Override
        public HttpEntity buildEntity(ArrayList<NameValueObj> optionals) throws UnsupportedEncodingException {
            // With both setters called, the body reads list=...&info=..., in that order regardless
            // of call order; with neither, it is empty.
            List<NameValuePair> nameValues = new LinkedList<NameValuePair>();

            if (inputMap.containsKey("list")) {
                nameValues.add(new BasicNameValuePair("list", list));
            }
            if (inputMap.containsKey("info")) {
                nameValues.add(new BasicNameValuePair("info", info));
            }
            return new UrlEncodedFormEntity(nameValues, "utf-8");
        }
    }


    /**
     * No setter here touches any map, so when the object is serialized Gson writes all four
     * fields, empty defaults included.
     */
    public static class InstalledAppDeviceInfo {

        @SerializedName("info")
        public String info = "";

        @SerializedName("pt")
        public String pt = "";

        @SerializedName("appid")
        public String appid = "";

        @SerializedName("id")
        public String id = "";

        public void setId(String id) {
            this.id = id;
        }

        public void setInfo(String info) {
            this.info = info;
        }

        public void setApp_id(String appId) {
            appid = appId;
        }

        public void setPt(String partner) {
            this.pt = partner;
        }
    }

}
