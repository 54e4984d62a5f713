/*
 * Stand-in for the Xiaomi game-center SDK (sign-in and billing), which no registry serves. It keeps what it is
 * handed for a test to read; miLogin answers loginCode and account, miUniPay answers payCode, unpaid unless a test
 * sets it.
 */
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

public class MiCommplatform {
	/** Null until Init. */
	public static MiCommplatform instance;
	public MiAppInfo appInfo;
	public Activity createdActivity, destroyedActivity;
	public RoleData roleData;
	public MiBuyInfo buyInfo;
	/** -12, cancelled, until a caller signs a user in. */
	public int loginCode = -12;
	public MiAccountInfo account;
	/** -18003, pay failure, until a test sets another code. */
	public int payCode = -18003;

	public static void Init(Context context, MiAppInfo appInfo) {
		instance = new MiCommplatform();
		instance.appInfo = appInfo;
	}

	/**
	 * The listener is ignored in this stub and never called, unlike the SDK, which reports the end
	 * of its init to it.
	 */
	public static void Init(Context context, MiAppInfo appInfo, OnInitProcessListener listener) {
		Init(context, appInfo);
	}

	public static MiCommplatform getInstance() {
		return instance;
	}

	public void onMainActivityCreate(Activity activity) {
		createdActivity = activity;
	}

	public void onMainActivityDestory(Activity activity) {
		destroyedActivity = activity;
	}

	public void miLogin(Activity activity, OnLoginProcessListener listener) {
		listener.finishLoginProcess(loginCode, account);
	}

	public void submitRoleData(Activity activity, RoleData data) {
		roleData = data;
	}

	public void miUniPay(Activity activity, MiBuyInfo miBuyInfo, OnPayProcessListener listener) {
		buyInfo = miBuyInfo;
		listener.finishPayProcess(payCode);
	}

	/** 10001: the user confirmed the exit. */
	public void miAppExit(Activity activity, OnExitListner listener) {
		listener.onExit(10001);
	}
}
