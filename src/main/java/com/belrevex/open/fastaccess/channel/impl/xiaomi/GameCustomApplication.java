/*
 * Initializes the Xiaomi game SDK with an app id, app key and screen orientation read from the
 * channel_config.json asset. It runs either as the app's own Application or through the static
 * init called by another application class. The config is read in full, with a built-in default
 * used when the asset cannot be read. Its channelInfo extendInfo is itself a JSON string, which is
 * parsed a second time.
 */
package com.belrevex.open.fastaccess.channel.impl.xiaomi;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrevex.open.fastaccess.channel.BuildPackageInfo;
import com.belrevex.open.fastaccess.channel.util.LogUtil;
import com.belrevex.sdk.common.Constants;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnInitProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.ScreenOrientation;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

public class GameCustomApplication extends Application {
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		MultiDex.install(this);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		init(this);
	}

	public static void init(Context context) {
		String jsonStr;
		try {
			InputStream is = context.getAssets().open("channel_config.json");
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is, "utf-8"));
			StringBuilder sb = new StringBuilder();
			String temp;
			// readLine drops line breaks, which does not change how the JSON parses.
			while ((temp = bufferedReader.readLine()) != null) {
				sb.append(temp);
			}
			jsonStr = sb.toString();
			is.close();
			bufferedReader.close();
		} catch (Exception e) {
			// Any read failure, including a missing asset, falls back to
			// Constants.defaultJsonConfig.
			jsonStr = Constants.defaultJsonConfig;
		}
		try {
			JSONObject xiaomiChannelInfoJson = JSON.parseObject(JSON.parseObject(jsonStr, BuildPackageInfo.class).getChannelInfo().getExtendInfo());
			MiAppInfo appInfo = new MiAppInfo();
			appInfo.setAppId(xiaomiChannelInfoJson.getString("appId"));
			appInfo.setAppKey(xiaomiChannelInfoJson.getString("appKey"));
			// A missing landscape key gives a null Boolean whose unboxing throws here, so the SDK
			// init is skipped and only the error is logged.
			appInfo.setOrientation(xiaomiChannelInfoJson.getBoolean("landscape") ? ScreenOrientation.horizontal : ScreenOrientation.vertical);
			MiCommplatform.Init(context, appInfo);
			// The callbacks of this overload's listener are empty, so the splash end and the init
			// result are ignored.
			MiCommplatform.Init(context, appInfo, new OnInitProcessListener() {

				@Override
				public void onMiSplashEnd() {
				}

				@Override
				public void finishInitProcess(List<String> list, int code) {

				}
			});
			LogUtil.d("xiaomiSDK 初始化");
		} catch (Exception e) {
			LogUtil.e("xiaomiSDK 初始化异常", e);
		}
	}
}
