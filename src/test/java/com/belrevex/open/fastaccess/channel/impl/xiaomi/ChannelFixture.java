/*
 * Sets up each test: starts the HTTP server, builds an activity, parses the packaged
 * channel_config.json into the channel, and runs applicationInit with this object as every
 * callback. Each callback appends one entry to answers, either a string tagged by kind or the
 * login's extendInfo map, so tests check results by position. last and await poll while running
 * the main looper, because HttpTask answers are delivered there.
 */
package com.belrevex.open.fastaccess.channel.impl.xiaomi;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.alibaba.fastjson.JSON;
import com.belrevex.open.fastaccess.channel.BuildPackageInfo;
import com.belrevex.open.fastaccess.channel.ExitCallback;
import com.belrevex.open.fastaccess.channel.PayCallback;
import com.belrevex.open.fastaccess.channel.PayParams;
import com.belrevex.open.fastaccess.channel.UserLoginResponse;
import com.belrevex.open.fastaccess.channel.callback.InitCallback;
import com.belrevex.open.fastaccess.channel.callback.LoginCallback;
import com.belrevex.open.fastaccess.channel.callback.RealNameAuthCallBack;
import com.belrevex.server.StandInServer;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The game's side for the tests and the example: the HTTP stand-in, an activity, and the channel built from the
 * packaged config with this as its callbacks, which keep each answer.
 */
public abstract class ChannelFixture implements InitCallback, LoginCallback, PayCallback, ExitCallback, RealNameAuthCallBack {
	/**
	 * Index 0 holds the init answer from startGame, so a test's first answer of its own is at
	 * index 1, which last(2) waits for.
	 */
	protected final List<Object> answers = new ArrayList<>();
	protected StandInServer server;
	protected Activity activity;
	protected MiCommplatform sdk;
	protected XIAOMIChannelInterfaceImpl channel;

	@Before
	public void startGame() throws Exception {
		// The server checks in the tests only pass if the packaged serverUrl points at this port.
		server = new StandInServer(18080);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		sdk = MiCommplatform.getInstance();
		channel = new XIAOMIChannelInterfaceImpl(JSON.parseObject(activity.getAssets().open("channel_config.json"), BuildPackageInfo.class));
		channel.setCallbacks(this, this);
		channel.applicationInit(activity);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** The SDK stand-in answers with this account, as a user signing in. */
	protected void login(String sessionId) {
		// Setting loginCode to 0 replaces the default -12, so miLogin reports this account as
		// signed in. An empty sessionId still makes the server's /login check refuse it.
		sdk.loginCode = 0;
		sdk.account = new MiAccountInfo("10086", sessionId, "player");
		channel.login(activity, null);
	}

	protected void setDeviceId(String deviceId) {
		shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(deviceId);
	}

	protected static PayParams amount(int cents) {
		PayParams payParams = new PayParams();
		payParams.setAmount(cents);
		return payParams;
	}

	protected static void await(BooleanSupplier done) throws InterruptedException {
		// Polls every 10 ms for up to 5 s and idles the main looper on each pass, so posted
		// HttpTask results run. On timeout it returns quietly and leaves the caller's assertion to
		// fail.
		for (long end = System.currentTimeMillis() + 5000; !done.getAsBoolean() && System.currentTimeMillis() < end; Thread.sleep(10)) {
			shadowOf(getMainLooper()).idle();
		}
	}

	/** The last answer, once there are at least count of them. */
	protected Object last(int count) throws InterruptedException {
		await(() -> answers.size() >= count);
		return answers.get(answers.size() - 1);
	}

	public void onInitSuccess(String info) {
		answers.add("init " + info);
	}

	/**
	 * Stores the extendInfo map itself, which a test compares with the server's realName object.
	 */
	public void onLoginSuccess(UserLoginResponse userLoginResponse) {
		answers.add(userLoginResponse.getExtendInfo());
	}

	public void onLoginFailed(String info) {
		answers.add("loginFailed " + info);
	}

	public void onLogout() {
		answers.add("logout");
	}

	public void onSuccess(String info) {
		answers.add("paid " + info);
	}

	public void onSuccess(boolean adult, Integer age, String info) {
		answers.add("adult " + adult + " " + age + " " + info);
	}

	/**
	 * PayCallback and RealNameAuthCallBack share this method, so both kinds of failure appear as
	 * "failed ...".
	 */
	public void onFail(String info) {
		answers.add("failed " + info);
	}

	public void notSupport() {
		answers.add("notSupport");
	}

	public void onCustomExit(String info) {
		answers.add("customExit " + info);
	}

	public void onExitSuccess(String info) {
		answers.add("exitSuccess " + info);
	}
}
