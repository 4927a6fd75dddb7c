package com.zenvivel.hgame.sdk.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenvivel.hgame.sdk.model.InputBuilder;

import org.apache.http.HttpEntity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * POSTs an InputBuilder's form to a URL on a background thread and hands the parsed answer to
 * onSuccess, or the failure to onFail, on the main thread. Error codes: the HTTP status when it is
 * not 200, the parser's code, -1 for a network error, -2 for a body that cannot be parsed.
 */
public class ApiRequest<T> {

    private static final String TAG = "ApiRequest";
    /**
     * Applies to connect and to each read separately, so a slow body can take longer than 15 s in
     * total.
     */
    private static final int TIMEOUT_MS = 15000;

    protected Context mContext;
    private final Parser mParser;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public ApiRequest(Context context, Parser parser) {
        mContext = context;
        mParser = parser;
    }

    /**
     * Each call starts its own thread. Results arrive on the main thread through onSuccess/onFail,
     * which subclasses override.
     */
    public void callApi(final String url, final InputBuilder input, final Class<T> cls) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                request(url, input, cls);
            }
        }, TAG).start();
    }

    private void request(String url, InputBuilder input, Class<T> cls) {
        int status;
        String body;
        HttpURLConnection conn = null;
        try {
            // Failures from building the entity are caught below as well, so they also report -1
            // "network error".
            HttpEntity entity = input.buildEntity();
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            if (entity.getContentType() != null) {
                conn.setRequestProperty("Content-Type", entity.getContentType().getValue());
            }
            OutputStream out = conn.getOutputStream();
            entity.writeTo(out);
            out.close();
            status = conn.getResponseCode();
            // Statuses below 400 are read from the input stream, the rest from the error stream.
            // The error stream can be null, which readBody turns into "".
            body = readBody(status < 400 ? conn.getInputStream() : conn.getErrorStream());
        } catch (Exception e) {
            Log.w(TAG, "request failed: " + url, e);
            postFail(-1, "network error", String.valueOf(e));
            return;
        } finally {
            if (conn != null) {
                // The body is fully read by this point, so disconnecting before parsing loses
                // nothing.
                conn.disconnect();
            }
        }
        // Any status other than 200 fails, including 204 and 3xx.
        if (status != HttpURLConnection.HTTP_OK) {
            postFail(status, "http status " + status, body);
            return;
        }
        try {
            final T data = mParser.parse(body, cls);
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    onSuccess(data);
                }
            });
        } catch (ApiException e) {
            // A parser code of -1 or -2 would look the same as the local network and parse codes.
            postFail(e.code, e.getMessage(), body);
        } catch (Exception e) {
            // Covers bodies that are not a JSON object and code values that are not numbers.
            postFail(-2, "parse error: " + e, body);
        }
    }

    private static String readBody(InputStream in) throws java.io.IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;
        while ((n = in.read(b)) != -1) {
            buf.write(b, 0, n);
        }
        in.close();
        // The body is always decoded as UTF-8, whatever charset the response declares.
        return buf.toString("UTF-8");
    }

    private void postFail(final int errorCode, final String errorMsg, final String detailMsg) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                onFail(errorCode, errorMsg, detailMsg);
            }
        });
    }

    protected void onSuccess(T retData) {
        Log.d(TAG, "onSuccess: " + retData);
    }

    protected void onFail(int errorCode, String errorMsg, String detailMsg) {
        Log.w(TAG, "onFail: " + errorCode + " " + errorMsg + " " + detailMsg);
    }

    public interface Parser {
        <T> T parse(String body, Class<T> cls) throws ApiException;
    }

    public static class ApiException extends Exception {
        public final int code;

        public ApiException(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** WeChat's token JSON; an "errcode" other than 0 means the call failed. */
    public static class WXTokenParser extends ResultParser {
        public WXTokenParser() {
            // WeChat's token answer has no errcode on success, which counts as 0 below.
            super("errcode", "errmsg");
        }
    }

    /** The platform's JSON {"code":int,"msg":str}; a code other than 0 means the call failed. */
    public static class ResultParser implements Parser {
        private final String codeKey, msgKey;

        public ResultParser() {
            this("code", "msg");
        }

        ResultParser(String codeKey, String msgKey) {
            this.codeKey = codeKey;
            this.msgKey = msgKey;
        }

        @Override
        public <T> T parse(String body, Class<T> cls) throws ApiException {
            JsonObject json = JsonParser.parseString(body).getAsJsonObject();
            // A missing code key counts as success.
            int code = json.has(codeKey) ? json.get(codeKey).getAsInt() : 0;
            if (code != 0) {
                throw new ApiException(code, json.has(msgKey) ? json.get(msgKey).getAsString() : "");
            }
            return new Gson().fromJson(json, cls);
        }
    }
}
