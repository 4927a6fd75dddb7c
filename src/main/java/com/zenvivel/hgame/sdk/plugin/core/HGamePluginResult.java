/*
 * Carries the outcome of a plugin call: a Status stored as its ordinal, a message, a display
 * message, and either a string or a JSON payload. getPackageResultJSON packs these into an object
 * with code, message, showMessage and data fields for the JS callback. getStatus folds the six
 * statuses into three numeric codes.
 */
package com.zenvivel.hgame.sdk.plugin.core;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HGamePluginResult {

    public static int RESULT_CODE_SUCCESS = 0;
    public static int RESULT_CODE_CANCEL  = -1;
    public static int RESULT_CODE_FAIL    = -2;

    public static final int MESSAGE_TYPE_STRING = 1;
    public static final int MESSAGE_TYPE_JSON = 2;
    public static final int MESSAGE_TYPE_NULL = 3;

    public enum Status {
        SUCCESS, CANCEL, ERROR, CLASS_NOT_FOUND_EXCEPTION, INVALID_ACTION, JSON_EXCEPTION,
    }

    /**
     * The one-argument constructor indexes this array by Status ordinal, so its order must match
     * the six enum constants.
     */
    public static String[] StatusMessages = new String[] {
        "Success",
        "Cancel",
        "Error",
        "Class not found",
        "Invalid action",
        "JSON error"
    };

    protected int status;
    protected String showMessage;
    protected String message;
    protected String strDataMessage;
    protected String encodeDataMessage;
    protected int dataType;


    public HGamePluginResult(Status status) {
        this(status, StatusMessages[status.ordinal()]);
    }

    public HGamePluginResult(Status status, String message) {
        this(status, message, message);
    }
    public HGamePluginResult(Status status, String message, String showMessage) {
        // Passes "" rather than null as data, so results built through the shorter constructors
        // have MESSAGE_TYPE_STRING.
        this(status, message, showMessage,"");
    }
    public HGamePluginResult(Status status, String message, String showMessage, String strData) {
        this.status    = status.ordinal();
        this.message   = message;
        this.showMessage  = showMessage;
        this.strDataMessage  = strData;
        this.dataType = (this.strDataMessage == null) ? MESSAGE_TYPE_NULL : MESSAGE_TYPE_STRING;
    }
    public HGamePluginResult(Status status, String message, String showMessage, JSONObject obj) {
        this.status    = status.ordinal();
        this.message   = message;
        this.showMessage  = showMessage;
        this.dataType = MESSAGE_TYPE_JSON;
        // Only encodeDataMessage is set here; strDataMessage stays null, and getEncodeData returns
        // the JSON text.
        this.encodeDataMessage  = obj.toString();
    }

    public int getStatus() {
        // SUCCESS maps to 0 and CANCEL to -1. Every other status, for example INVALID_ACTION,
        // becomes -2.
        if(status == Status.CANCEL.ordinal()){
            return RESULT_CODE_CANCEL;
        }else if(status == Status.SUCCESS.ordinal()){
            return RESULT_CODE_SUCCESS;
        }else{
            return RESULT_CODE_FAIL;
        }
    }
    public int getDataType(){
        return dataType;
    }
    public String getStrData() {
        return strDataMessage;
    }
    public String getShowMessage() {
        return showMessage;
    }

    public String getEncodeData(){
        return (this.encodeDataMessage == null)?this.strDataMessage:this.encodeDataMessage;
    }

    public String getMessage() {
        return message;
    }

    public String getPackageResultStr() {
        return getPackageResultJSON().toString();
    }

    public JSONObject getPackageResultJSON(){
        Map<String, String> result = new HashMap<String, String>();
        // The code is stored as text, so a success packs as "code":"0" rather than as a number.
        result.put("code", String.valueOf(getStatus()));
        result.put("message", getMessage());
        result.put("showMessage", getShowMessage());
        result.put("data", getEncodeData());
        return new JSONObject(result);
    }
}
