/*
 * Runs the channel end to end against the local HTTP server and the fixture's MiCommplatform
 * instance. It covers login with the server check, real-name answers, role data, pay, exit,
 * account switch, and the launch and pay events with their signature. Every test runs after
 * startGame and createActivity, so answers[0] is already the init answer. Results are read from
 * answers, from the fields the SDK object keeps, from the server's orders and events, and from
 * Robolectric's latest toast.
 */
package com.belrevex.open.fastaccess.channel.impl.xiaomi;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.alibaba.fastjson.JSONObject;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class XIAOMIChannelInterfaceImplTest extends ChannelFixture {
	@Before
	public void createActivity() {
		// This runs with no device id set, which noEventWithoutDeviceId relies on.
		channel.onCreate(activity);
	}

	@Test
	public void loginIsValidatedAtServerAndRealNameFollowsIt() throws Exception {
		assertEquals("init ", answers.get(0));
		channel.getRealNameAuth(activity, this, true);
		// Before any login there is no real-name data, so the answer is notSupport.
		assertEquals("notSupport", answers.get(1));
		// Each code put into the server's reply is paired with the expected answer at the same
		// index.
		int[] adults = {407, 408, 409, 400};
		String[] expected = {"adult true 18 null", "adult false 18 null", "failed 未实名", "notSupport"};
		for (int i = 0; i < adults.length; i++) {
			server.realName.put("adult", adults[i]);
			server.realName.put("age", 18);
			// Logging in again on each pass makes the /login reply carry the adult code that was
			// just put.
			login("session");
			// answers.size() + 1 is worked out before last runs, so it waits for exactly one new
			// answer, the login's extendInfo map.
			assertEquals(server.realName, last(answers.size() + 1));
			channel.getRealNameAuth(activity, this, true);
			// last(0) returns at once, so this sees the result only if getRealNameAuth answers
			// synchronously.
			assertEquals(expected[i], last(0));
		}
	}

	@Test
	public void cancelledOrRefusedLoginFails() throws Exception {
		// With the default login code nothing is signed in, and the null info gives "loginFailed
		// null" at index 1.
		channel.login(activity, null);
		assertEquals("loginFailed null", last(2));
		// The SDK now signs in, but the session id is empty, so /login answers 403 and its body
		// becomes the failure text.
		login("");
		assertEquals("loginFailed no uid or session id", last(3));
	}

	@Test
	public void onCreateSendsSignedLaunchEventAndOnDestroyReachesSdk() throws Exception {
		// The device id is set before this second onCreate; the first one, in createActivity, had
		// none.
		setDeviceId("imei-1");
		channel.onCreate(activity);
		assertSame(activity, sdk.createdActivity);
		JSONObject event = event();
		assertEquals(1, event.getIntValue("eventType"));
		assertEquals(1, event.getJSONObject("actionParams").getIntValue("value"));
		assertEquals("58405848990d763a09792167098e535f", event.getString("imeiMD5"));
		// signStr joins the event's fields with & in alphabetical key order. The test computes the
		// HMAC-SHA1 of it again and compares the Base64 text with the sign that was sent.
		String signStr = "actionTime=" + event.get("actionTime") + "&appID=2882303761517000000&businessID=fastaccess&eventType=1&imeiMD5="
				+ event.get("imeiMD5") + "&package=" + activity.getPackageName() + "&svrTime=" + event.get("svrTime") + "&value=1";
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec("ksyun-key".getBytes(), "HmacSHA1"));
		assertEquals(Base64.getEncoder().encodeToString(mac.doFinal(signStr.getBytes())), event.getString("sign"));
		channel.onDestroy(activity);
		assertSame(activity, sdk.destroyedActivity);
	}

	@Test
	public void noEventWithoutDeviceId() throws Exception {
		// createActivity ran onCreate with no device id.
		Thread.sleep(300);
		shadowOf(getMainLooper()).idle();
		assertTrue(server.events.isEmpty());
	}

	@Test
	public void digestsGiveKnownVectorsAndNullForEmptyInput() {
		// Fixed MD5 and HMAC-SHA1 outputs, as hex and as Base64; an empty input or key gives null
		// instead of a digest.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", KSyun.md5Digest("abc"));
		assertEquals("3nybhbi3iqa8ino29wqQcBydtNk=", KSyun.hmacSha1("The quick brown fox jumps over the lazy dog", "key"));
		assertNull(KSyun.md5Digest(""));
		assertNull(KSyun.hmacSha1("abc", ""));
	}

	@Test
	public void roleDataReachesSdkWithMissingKeysEmpty() {
		// roleData has no ROLE_ID, so roleId arrives as the empty string, not null.
		channel.setUserExtData(activity, roleData());
		assertEquals("hero", sdk.roleData.roleName);
		assertEquals("9", sdk.roleData.level);
		assertEquals("", sdk.roleData.roleId);
	}

	@Test
	public void savedOrderIsPaidThroughSdkWithRoleBundleAndUnpaidFails() throws Exception {
		login("session");
		last(2);
		channel.setUserExtData(activity, roleData());
		channel.pay(activity, amount(600), this);
		// payCode keeps its default, so the SDK reports a failure and the answer carries that
		// code.
		assertEquals("failed code=-18003", last(3));
		MiBuyInfo buyInfo = sdk.buyInfo;
		// 600 cents reach the SDK as 6 whole units. The order id the server kept is the one given
		// to the SDK as cpOrderId and as cpUserInfo.
		assertEquals(6, buyInfo.amount);
		assertEquals(server.orders.get(0).getString("orderId"), buyInfo.cpOrderId);
		assertEquals(buyInfo.cpOrderId, buyInfo.cpUserInfo);
		assertEquals("hero", buyInfo.extraInfo.getString("roleName"));
		assertEquals("", buyInfo.extraInfo.getString("vip"));
	}

	@Test
	public void paidOrderSucceedsAndReportsAmountInCents() throws Exception {
		setDeviceId("imei-1");
		login("session");
		last(2);
		// A payCode of 0 makes miUniPay report success.
		sdk.payCode = 0;
		channel.pay(activity, amount(600), this);
		assertEquals("paid 0", last(3));
		JSONObject event = event();
		// events[0] is the pay event, because createActivity's onCreate had no device id and sent
		// nothing. Its value stays in cents, 600, not the SDK's 6.
		assertEquals(2, event.getIntValue("eventType"));
		assertEquals(600, event.getJSONObject("actionParams").getIntValue("value"));
	}

	@Test
	public void payFailsForPartYuanOrUnrecordedOrder() throws Exception {
		// 650 cents is not a whole unit, so the channel refuses before any server call: it shows a
		// toast and sends the same text to onFail.
		channel.pay(activity, amount(650), this);
		assertEquals("金额必须是整元", ShadowToast.getTextOfLatestToast());
		assertEquals("failed 金额必须是整元", last(2));
		// Without a login no uid is sent, so /order answers 403, nothing is recorded and the SDK
		// is never asked to pay.
		channel.pay(activity, amount(600), this);
		assertEquals("failed no login for this order", last(3));
		assertTrue(server.orders.isEmpty());
		assertNull(sdk.buyInfo);
	}

	@Test
	public void exitIsCustomBeforeLoginAndSdkExitAfter() throws Exception {
		// Before login the channel leaves the exit to the game, with an empty info.
		channel.exit(activity, null, this);
		assertEquals("customExit ", last(2));
		login("session");
		last(3);
		channel.exit(activity, null, this);
		assertEquals("exitSuccess ", last(4));
	}

	@Test
	public void switchAccountShowsThatPlatformHasNoLogout() {
		channel.switchAccount(activity);
		assertEquals("小米平台不支持注销功能,请在小米账户中心或米聊中使用注销功能", ShadowToast.getTextOfLatestToast());
	}

	private JSONObject event() throws InterruptedException {
		// Waits up to 5 s for the first event; if none arrives, get(0) throws.
		await(() -> !server.events.isEmpty());
		return server.events.get(0);
	}

	private static Map<String, String> roleData() {
		Map<String, String> role = new HashMap<>();
		role.put("ROLE_NAME", "hero");
		role.put("ROLE_LEVEL", "9");
		return role;
	}
}
