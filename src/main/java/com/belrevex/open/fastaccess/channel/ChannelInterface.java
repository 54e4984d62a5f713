/*
 * Sets out the calls a game makes on a channel. The tests make them in this order: setCallbacks,
 * applicationInit and onCreate with the activity come first. Then come login and, after it,
 * setUserExtData, getRealNameAuth and pay. Exit, logout and onDestroy end the session. Results
 * come back through the callback objects rather than return values.
 */
package com.belrevex.open.fastaccess.channel;

import android.app.Activity;
import android.content.Context;

import com.belrevex.open.fastaccess.channel.callback.InitCallback;
import com.belrevex.open.fastaccess.channel.callback.LoginCallback;
import com.belrevex.open.fastaccess.channel.callback.RealNameAuthCallBack;

import java.util.Map;

/**
 * What a game calls on its channel.
 */
public interface ChannelInterface {
	void setCallbacks(InitCallback initCallback, LoginCallback loginCallback);

	void applicationInit(Context applicationContext);

	void onCreate(Context currentActivity);

	void onDestroy(Context context);

	/**
	 * The tests pass null for objectParams.
	 */
	void login(Context context, Object objectParams);

	void setUserExtData(Context context, Map<String, String> userExtData);

	void pay(Context context, PayParams payParams, PayCallback payCallback);

	/**
	 * The tests pass null for customParam.
	 */
	void exit(Context currentContext, Object customParam, ExitCallback exitCallback);

	void switchAccount(Context currentActivity);

	void logout(Context currentActivity, Object customParam);

	void getRealNameAuth(Activity context, RealNameAuthCallBack realNameCallBack, boolean isOnlineGame);
}
