/*
 * Parses a PayTask result string that, once braces are removed, reads
 * resultStatus=X;memo=Y;result=Z. parseResult maps X through sResultStatus to a description and
 * condenses it to a "<flag> <description>" line for AliPayHandler, storing memo and result on the
 * way.
 */
package com.zenvivel.hgame.sdk.plugin.ext.pay;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AliPayResult {
	
	/**
	 * Status code to description; a code not listed gets "其他错误".
	 */
	private static final Map<String,String> sResultStatus = new HashMap<String, String>();
	
	static {
		sResultStatus.put("9000","操作成功");
		sResultStatus.put("4000","系统异常");
		sResultStatus.put("4001","数据格式不正确");
		sResultStatus.put("4003","该用户绑定的支付宝账户被冻结或不允许支付");
		sResultStatus.put("4004","该用户已解除绑定");
		sResultStatus.put("4005","绑定失败或没有绑定");
		sResultStatus.put("4006","订单支付失败");
		sResultStatus.put("4010","重新绑定账户");
		sResultStatus.put("6000","支付服务正在进行升级操作");
		sResultStatus.put("6001","用户中途取消支付操作");
		sResultStatus.put("7001","网页支付失败");
	}
    	
	private String mResult;
	
	/**
	 * These are filled as a side effect of parseResult.
	 */
	String resultStatus = null;
    String memo = null;
    String result = null;
    boolean isSignOk = false;

	public AliPayResult(String result) {
		this.mResult = result;
	}
	
	/**
	 * Returns the memo part, the text between "memo=" and ";result".
	 */
	public String getResult(){
		return getContent(mResult.replace("{", "").replace("}", ""), "memo=" , ";result");		
	}
	
	/**
	 * Example: "resultStatus={6001};memo={};result={}" strips to
	 * "resultStatus=6001;memo=;result=", gives statusCode "6001", flag "2", and returns "2
	 * 用户中途取消支付操作". A null mResult throws inside the try and returns null.
	 */
	public String parseResult() {
		try{
			String tResult = mResult.replace("{", "").replace("}", "");
			String statusCode = getContent(tResult, "resultStatus=", ";memo");
			if (sResultStatus.containsKey(statusCode)) {
				resultStatus = sResultStatus.get(statusCode);
			} else {
				resultStatus = "其他错误";
			}
	        memo = getContent(tResult, "memo=", ";result");
	        result = getContent(tResult, "result=", null);
	        String p = "0";
	        if(!TextUtils.isEmpty(statusCode) && statusCode.equals("9000")){
	        	p = "1";
	        } else if (!TextUtils.isEmpty(statusCode) && statusCode.equals("6001")){
	        	p = "2";
	        }
	        
			return p + " " + resultStatus;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	 /**
	  * split is a regex; each value is everything after the first "=". A piece without "=" throws,
	  * which stops the loop and returns the pairs already added.
	  */
	 public JSONObject string2JSON(String str, String split){
	    	JSONObject json = new JSONObject();
	    	try{
				String[] arrStr = str.split(split);
				for (int i = 0; i < arrStr.length; i++) {
					String tmpStr = arrStr[i];
					String[] arrKeyValue = tmpStr.split("=");
					json.put(arrKeyValue[0], tmpStr.substring(arrKeyValue[0].length()+1));
				}
	    	}catch(Exception e){
	    		e.printStackTrace();
	    	}
			return json;
	    }
	 
	// 取不到时返回原字符串
	private String getContent(String src,String startTag,String endTag){
		// end is the first endTag anywhere in src, not only after start; when endTag is missing,
		// indexOf gives -1 and substring throws. Example: getContent("a=1;b=2", "a=", ";b") gives
		// "1".
		String content = src;
		int start = src.indexOf(startTag) + startTag.length();
		try{
			if(endTag != null) {
			int end = src.indexOf(endTag);
			content = src.substring(start, end);
			
			} else {
				content = src.substring(start);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return content;
	}
}
