/*
 * Runs an Alipay PayTask on a worker thread and passes the raw result string to mHandler. There
 * AliPayResult turns it into a "<flag> <text>" pair, which decides between a success, cancel or
 * fail result on the callback context, and the text is shown as a Toast. mHandler uses the
 * no-argument Handler constructor, so the object must be built on a thread with a Looper, and
 * results are handled on that thread.
 */
package com.zenvivel.hgame.sdk.plugin.ext.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.zenvivel.hgame.sdk.plugin.core.HGamePluginCallbackContext;
import com.zenvivel.hgame.sdk.plugin.core.HGamePluginResult;

public class AliPayHandler {
	
	public static final String TAG = "alipay-sdk";

	private HGamePluginCallbackContext mCallbackContext;
	/**
	 * Tags the pay result message; RQF_LOGIN is handled the same way in mHandler.
	 */
	private static final int RQF_PAY = 1;

	private static final int RQF_LOGIN = 2;

	@SuppressWarnings("unused")
	private static final int RQF_EXIST = 3;
	
	private Context mContext;
    
	public AliPayHandler(Activity context, HGamePluginCallbackContext callbackContext) {
		mContext = context;
		mCallbackContext = callbackContext;
	}

	
	/**
	 * This and the two methods below do nothing when mCallbackContext is null; mHandler passes the
	 * status text from parseResult as orderNo.
	 */
	private void sendAliPaySuccessResult(String orderNo) {
		if (mCallbackContext != null) {
			HGamePluginResult pluginResult = new HGamePluginResult(
					HGamePluginResult.Status.SUCCESS, "success", "支付成功", orderNo);
			mCallbackContext.sendPluginResult(pluginResult);
		}
	}
	
	private void sendAliPayFailResult(String orderNo) {
		if (mCallbackContext != null) {
			HGamePluginResult pluginResult = new HGamePluginResult(
					HGamePluginResult.Status.ERROR, "fail:"+orderNo, "支付失败", orderNo);
			mCallbackContext.sendPluginResult(pluginResult);
		}
	}
	
	private void sendAliPayCancelResult(String orderNo) {
		if (mCallbackContext != null) {
			HGamePluginResult pluginResult = new HGamePluginResult(
					HGamePluginResult.Status.CANCEL, "cancel", "支付取消", orderNo);
			mCallbackContext.sendPluginResult(pluginResult);
		}
	}

	public void pay(final String newOrderInfo) {
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// mContext must be an Activity or this cast throws on the worker thread.
				PayTask alipay = new PayTask((Activity)mContext);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(newOrderInfo, true);

				// The result goes through mHandler so the callback and Toast run on the handler's
				// thread instead of the worker.
				Message msg = new Message();
				msg.what = RQF_PAY;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		new Thread(payRunnable).start();
	}

	private final Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            AliPayResult resultObj = new AliPayResult((String) msg.obj);
            switch (msg.what) {
                case RQF_PAY:
                case RQF_LOGIN: {
                    // 结果格式为 "<状态> <描述>"：1=成功，2=取消，其他=失败
                    String ret = resultObj.parseResult();
                    if (ret != null) {
                    	// A text without spaces gives exactly two parts, e.g. "1 操作成功" becomes
                    	// d[0] "1" and d[1] "操作成功"; a text with a space gives more parts and
                    	// nothing is reported, as does a null ret.
                    	String[] d = ret.split(" ");
                    	if(d != null && d.length == 2) {
                    		ret = d[1];
                    		if(d[0].equals("1")) {
                    			sendAliPaySuccessResult(ret);
                    		}else if(d[0].equals("2")){
                    			sendAliPayCancelResult(ret);
                    		}else{
                    			sendAliPayFailResult(ret);
                    		}
                    		
                    		// Runs for all three outcomes, showing the status text.
                    		Toast.makeText(mContext,ret,Toast.LENGTH_SHORT).show();
                    	}
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

}
