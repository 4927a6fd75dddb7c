package com.zenvivel.hgame.sdk.plugin;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zenvivel.hgame.sdk.plugin.core.HGamePlugin;
import com.zenvivel.hgame.sdk.plugin.core.HGamePluginCallbackContext;
import com.zenvivel.hgame.sdk.plugin.core.HGamePluginResult;
import com.zenvivel.hgame.sdk.model.ShortCutData;
import com.zenvivel.hgame.sdk.util.CommonUtils;

import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.json.JSONException;

public class HGameShortCutPlugin extends HGamePlugin {
	private static final int CREATE_SHORT_CUT = 1;
	/**
	 * Bundle keys shared by createShortCutPrepare, DownloadTouchIcon and createShortCut;
	 * DOWNLOAD_ICON is absent when the download failed.
	 */
	private static final String BUNDLE_NAME = "bundle_name";
	private static final String BUNDLE_URL = "bundle_url";
	private static final String DOWNLOAD_ICON = "bundle_download_icon";
	private static final String CREATE_SUCCESS_TOAST = "已添加游戏至桌面";
	public static final String INTENT_DATA_SCHEME = "hgame";
	public static final String INTENT_ACTION_START_GAME = "com.zenvivel.hgame.sdk.START_GAME";

	/**
	 * Built with no Looper argument, so it runs on the thread that created the plugin; success is
	 * reported right after the broadcast, without confirmation from the launcher.
	 */
	private Handler shortCutHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == CREATE_SHORT_CUT) {
				Bundle createShortCutBundle = msg.getData();
				createShortCut(createShortCutBundle);
				HGamePluginCallbackContext callbackContext = (HGamePluginCallbackContext) msg.obj;
				sendCreateShortCutSuccessResult(callbackContext);
			}
		};
	};

	@Override
	public void pluginInitialize() {
		ArrayList<String> actions = new ArrayList<String>();
		actions.add("createShortCut");
		HGamePluginConfig.registerAction("ShortCut", actions);
	}

	@Override
	public boolean execute(String action, String args,
			HGamePluginCallbackContext hGamePluginCallbackContext)
			throws JSONException {
		if (action.equals("createShortCut")) {
			hGamePluginCallbackContext.setCallbackName("hdJsConn"
														+ "." + "createShortCutCallback");
			// Validation failures from createShortCutPrepare become the fail result; the action
			// counts as handled either way.
			try {
				createShortCutPrepare(args, hGamePluginCallbackContext);
			} catch (IllegalArgumentException e) {
				sendCreateShortCutFailResult(hGamePluginCallbackContext);
			}

			return true;
		}
		return super.execute(action, args, hGamePluginCallbackContext);
	}

	@Override
	public void onPause(boolean multitask) {
		super.onPause(multitask);
	}

	@Override
	public void onResume(boolean multitask) {
		super.onResume(multitask);
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void createShortCutPrepare(String args, HGamePluginCallbackContext hGamePluginCallbackContext) 
			throws IllegalArgumentException {
		// Only args and url are checked; name and logoUrl may be missing.
		if (TextUtils.isEmpty(args)) {
			throw new IllegalArgumentException();
		}
		
		ShortCutData shortCutData = new Gson().fromJson(args, ShortCutData.class);
		
		if (shortCutData == null || TextUtils.isEmpty(shortCutData.url)) {
			throw new IllegalArgumentException();
		}
		
		// Obtaining the message with shortCutHandler as its target lets the background task
		// deliver it with sendToTarget.
		Message msg = Message.obtain(shortCutHandler, CREATE_SHORT_CUT);
		Bundle bundle = new Bundle();
		bundle.putString(BUNDLE_NAME, shortCutData.name);
		bundle.putString(BUNDLE_URL, shortCutData.url);
		msg.setData(bundle);
		// No user agent is passed, and logoUrl becomes the task's only parameter.
		new DownloadTouchIcon(msg, null, hGamePluginCallbackContext)
				.execute(shortCutData.logoUrl);
	}

	/** The game URL a shortcut's START_GAME intent carries, or null for any other intent. */
	public static String getShortCutUrl(Intent intent) {
		Uri data = intent.getData();
		return data != null && INTENT_DATA_SCHEME.equals(data.getScheme())
				? data.toString().substring(INTENT_DATA_SCHEME.length() + "://".length()) : null;
	}

	private void createShortCut(Bundle bundle) {
		int dimension;
		String name = bundle.getString(BUNDLE_NAME);
		// The suffix is appended as is, so it reads as a query parameter only when the url already
		// contains '?'.
		String url = bundle.getString(BUNDLE_URL) + "&from=shortcut";
		
		Intent shortCutIntent = new Intent();
		shortCutIntent.setAction(INTENT_ACTION_START_GAME);
		shortCutIntent.addCategory(Intent.CATEGORY_DEFAULT);
		// SINGLE_TOP lets an activity already on top receive the launch through onNewIntent
		// instead of a new instance.
		shortCutIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		shortCutIntent.setData(Uri.parse(INTENT_DATA_SCHEME + "://" + url));
		Intent installShortCutIntent = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT");
		installShortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
		// "duplicate" false asks the launcher not to add a second shortcut with the same name.
		installShortCutIntent.putExtra("duplicate", false);
		installShortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT,
				shortCutIntent);
		// The icon is scaled to the platform app icon size, square; when the download failed the
		// bitmap passed is null.
		dimension = (int) mActivityInterface.getActivity().getResources().getDimension(android.R.dimen.app_icon_size);
		installShortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON,
				CommonUtils.createScaleIconBitmap(
						(Bitmap) bundle.getParcelable(DOWNLOAD_ICON),
						dimension, dimension));
		mActivityInterface.getActivity().sendBroadcast(installShortCutIntent);
		// The toast says the game was added to the home screen.
		Toast.makeText(mActivityInterface.getActivity(), CREATE_SUCCESS_TOAST,
				Toast.LENGTH_LONG).show();
	}

	private void sendCreateShortCutFailResult(HGamePluginCallbackContext hGamePluginCallbackContext) {
		// The error result carries "fail" and a message meaning creation failed.
		hGamePluginCallbackContext.sendPluginResult(new HGamePluginResult(
				HGamePluginResult.Status.ERROR, "fail", "创建失败"));
	}

	private void sendCreateShortCutSuccessResult(HGamePluginCallbackContext hGamePluginCallbackContext) {
		hGamePluginCallbackContext.sendPluginResult(new HGamePluginResult(
				HGamePluginResult.Status.SUCCESS, "success", "创建成功"));
	}

	/**
	 * Downloads the logo off the main thread, then always hands the message to shortCutHandler,
	 * with or without an icon.
	 */
	class DownloadTouchIcon extends AsyncTask<String, Void, Void> {
		private Message iconMessage;
		private String iconUserAgent;
		private HGamePluginCallbackContext shortCutCallbackContext;

		public DownloadTouchIcon(Message msg, String userAgent,
				HGamePluginCallbackContext hGamePluginCallbackContext) {
			iconMessage = msg;
			iconUserAgent = userAgent;
			shortCutCallbackContext = hGamePluginCallbackContext;
		}

		@Override
		protected Void doInBackground(String... params) {
			String url = params[0];
			if (iconMessage != null) {
				AndroidHttpClient client = null;
				HttpGet request = null;

				try {
					client = AndroidHttpClient.newInstance(iconUserAgent);
					request = new HttpGet(url);
					// Redirects are followed so logo URLs that redirect still resolve.
					HttpClientParams.setRedirecting(client.getParams(), true);
					HttpResponse response = client.execute(request);
					// Only a 200 response is decoded; decodeStream returns null for data it cannot
					// decode.
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						final HttpEntity entity = response.getEntity();
						if (entity != null) {
							InputStream content = entity.getContent();
							if (content != null) {
								Bitmap icon = BitmapFactory.decodeStream(
										content, null, null);
								if (iconMessage != null) {
									iconMessage.getData().putParcelable(
											DOWNLOAD_ICON, icon);
								}
							}
						}
					}
				} catch (Exception e) {
					// Any failure, including a null or malformed URL, aborts the request and
					// leaves the bundle without an icon.
					if (request != null) {
						request.abort();
					}
				} finally {
					if (client != null) {
						client.close();
					}
				}
			}
			// The message is sent even when the download failed, so a shortcut is still created
			// and success is reported.
			if (iconMessage != null) {
				iconMessage.obj = shortCutCallbackContext;
				iconMessage.sendToTarget();
			}

			return null;
		}
	}
}
