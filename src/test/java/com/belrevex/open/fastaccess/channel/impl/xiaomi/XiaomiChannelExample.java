/*
 * Walks through a whole game session in one run and prints each step's result instead of asserting
 * it. The steps are app info, init, onCreate with a device id, login, role data, real-name, a
 * whole and a part-unit payment, exit, logout and onDestroy. The last(n) counts follow answers:
 * init at 0, login at 1, then one new answer per step. loaderForPlainApplication repeats the order
 * in which the hooks are called, under a plain Application.
 */
package com.belrevex.open.fastaccess.channel.impl.xiaomi;

import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/**
 * The README's start: plays the game's part, and the framework loader's, with the channel under Robolectric, the SDK
 * stand-in and the HTTP stand-in, and prints each result.
 */
@RunWith(RobolectricTestRunner.class)
public class XiaomiChannelExample extends ChannelFixture {
	@Test
	public void game() throws Exception {
		print("app " + RuntimeEnvironment.getApplication().getClass().getSimpleName() + ", SDK app info", JSON.toJSONString(sdk.appInfo));
		print("applicationInit", answers.get(0));
		setDeviceId("864000000000001");
		channel.onCreate(activity);
		// These values are put before login so that the /login reply carries them to
		// getRealNameAuth.
		server.realName.put("adult", 407);
		server.realName.put("age", 20);
		login("session-1");
		print("login", last(2));
		Map<String, String> role = new HashMap<String, String>();
		role.put("ROLE_ID", "r1");
		role.put("ROLE_NAME", "hero");
		channel.setUserExtData(activity, role);
		print("setUserExtData, at the SDK", JSON.toJSONString(sdk.roleData));
		channel.getRealNameAuth(activity, this, true);
		print("getRealNameAuth", last(3));
		channel.pay(activity, amount(600), this);
		// payCode is left at its default, so this prints a failure even though the server has
		// recorded the order.
		print("pay 600", last(4));
		print("order recorded", server.orders + ", at the SDK: " + sdk.buyInfo.amount + " yuan, role " + sdk.buyInfo.extraInfo.getString("roleName"));
		channel.pay(activity, amount(650), this);
		// 650 cents is refused before any request is made.
		print("pay 650", last(5));
		channel.exit(activity, null, this);
		print("exit", last(6));
		channel.logout(activity, null);
		// logout gives no callback, so the latest toast is printed instead.
		print("logout", ShadowToast.getTextOfLatestToast());
		channel.onDestroy(activity);
		print("onDestroy, at the SDK", sdk.destroyedActivity == activity);
		print("KSyun events", server.events);
	}

	@Test
	@Config(application = Application.class)
	public void loaderForPlainApplication() {
		// A fresh process: nothing has initialised the SDK stand-in yet.
		MiCommplatform.instance = null;
		Application app = RuntimeEnvironment.getApplication();
		AccessChannelApplication hooks = new AccessChannelApplication();
		hooks.attachBaseContext(app, app.getBaseContext());
		// onApplicationCreate runs only when the Application is not already the channel's
		// subclass, and only after attachBaseContext.
		if (!hooks.isInheritedChannelApplication(app)) {
			hooks.onApplicationCreate(app);
		}
		print("plain app after the hooks, SDK app info", JSON.toJSONString(MiCommplatform.getInstance().appInfo));
	}

	private static void print(String step, Object result) {
		System.out.println("[example] " + step + ": " + result);
	}
}
