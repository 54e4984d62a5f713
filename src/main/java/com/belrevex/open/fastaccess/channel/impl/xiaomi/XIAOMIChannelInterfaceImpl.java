/*
 * Bridges the host's channel interface to the Xiaomi game SDK for login, payment, exit, role data
 * and real-name status. applicationInit must run before login or pay. It creates the handler that
 * both post to, and that handler runs its work on the UI thread of the applicationInit context,
 * which must be an Activity. Login goes from miLogin to the login listener, which stores the uid,
 * session and nickname and posts message 10000 for session validation. pay hands a fresh order id
 * to saveCallbackInfo. onSaveCallbackInfoSuccess then posts message 20000 with buy info built from
 * role fields kept by setUserExtData0, while the adult and age values from validation feed
 * getRealNameAuth.
 */
package com.belrevex.open.fastaccess.channel.impl.xiaomi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrevex.open.fastaccess.channel.AbstractChannelInterfaceImpl;
import com.belrevex.open.fastaccess.channel.BuildPackageInfo;
import com.belrevex.open.fastaccess.channel.ChannelInterface;
import com.belrevex.open.fastaccess.channel.ExitCallback;
import com.belrevex.open.fastaccess.channel.PayCallback;
import com.belrevex.open.fastaccess.channel.PayParams;
import com.belrevex.open.fastaccess.channel.UserLoginResponse;
import com.belrevex.open.fastaccess.channel.callback.ILoginResponse;
import com.belrevex.open.fastaccess.channel.callback.RealNameAuthCallBack;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.RoleData;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 小米渠道流程实现
 */
@SuppressLint("HandlerLeak")
public class XIAOMIChannelInterfaceImpl extends AbstractChannelInterfaceImpl implements ChannelInterface {

	/**
	 * One login-result listener is shared by every login call; the raw code and account info go to
	 * sendLoginCallback before any branching.
	 */
	OnLoginProcessListener onLoginProcessListener = new OnLoginProcessListener() {
		
		@Override
		public void finishLoginProcess(int code, MiAccountInfo accountInfo) {
			sendLoginCallback("code:"+code+",MiAccountInfo:"+(null==accountInfo ? "null" : JSON.toJSONString(accountInfo)));
			// Code 0 stores the account and defers validation to handler message 10000. -18006
			// only logs and leaves loginCallback waiting. -12 and -102 report failure with a null
			// reason. Any other code has no case, so loginCallback hears nothing.
			switch (code) {
			case 0:
				channelUid = accountInfo.getUid();
				sessionId = accountInfo.getSessionId();
				nickName = accountInfo.getNikename();
				handler.sendEmptyMessage(10000);
				break;
			case -18006:
				Log.i("fastaccess","xiaomiSDK 登录操作正在进行中code=" + code);
				break;
			case -12:
				Log.i("fastaccess","xiaomiSDK 取消登录code=" + code);
				loginCallback.onLoginFailed(null);
				break;
			case -102:
				Log.i("fastaccess","xiaomiSDK 登录失败code=" + code);
				loginCallback.onLoginFailed(null);
				break;
			}
		}
	};
	/**
	 * Null until applicationInit runs, and both login success and payment post to it.
	 */
	private Handler handler;

	/**
	 * Tracking credentials from the channel extend info keys appId, businessId and businessKey,
	 * passed to KSyun.report; a missing key leaves the field null, and report then sends nothing.
	 */
	private String appID, businessID, key;

	public XIAOMIChannelInterfaceImpl(BuildPackageInfo buildPackageInfo) {
		super(buildPackageInfo);
		JSONObject extendInfo = JSON.parseObject(buildPackageInfo.getChannelInfo().getExtendInfo());
		appID = extendInfo.getString("appId");
		businessID = extendInfo.getString("businessId");
		key = extendInfo.getString("businessKey");
	}

	@Override
	public void onCreate(Context currentActivity) {
		super.onCreate(currentActivity);
		// Registers the main activity with the SDK and sends the zero-amount tracking event (event
		// type 1, value 1); the context must be an Activity.
		MiCommplatform.getInstance().onMainActivityCreate((Activity) currentActivity);
		KSyun.report((Activity) currentActivity, appID, businessID, key, 0);
	}

	@Override
	public void applicationInit(Context applicationContext) {
		initHandler(applicationContext);
		// Reports success at once with an empty message, with no SDK call made here.
		initCallback.onInitSuccess("");
	}

	/**
	 * Set from validateSid's extend info on a successful login; both stay null until then.
	 */
	private Integer adult;
	private Integer age;

	private void initHandler(final Context context) {
		handler = new Handler() {
			@Override
			public void handleMessage(final Message msg) {
				final int what = msg.what;
				((Activity) context).runOnUiThread(new Runnable() {
					public void run() {
						switch (what) {
						case 10000:
							// adult and age are stored before loginCallback fires, so a real-name
							// query made from inside onLoginSuccess already sees them.
							validateSid(currentContext, new ILoginResponse() {

								@Override
								public void success(UserLoginResponse userLoginResponse) {
									Map<String, Object> extendInfo = userLoginResponse.getExtendInfo();
									// The casts expect Integer values; an absent key yields null.
									adult = (Integer) extendInfo.get("adult");
									age = (Integer) extendInfo.get("age");
									loginCallback.onLoginSuccess(userLoginResponse);
								}

								@Override
								public void fail(String info) {
									loginCallback.onLoginFailed(info);
								}
							});
							break;
						case 20000:
							@SuppressWarnings("unchecked")
							Map<String, Object> messageData = (Map<String, Object>) msg.obj;
							Activity activity = (Activity) messageData.get("activity");
							MiBuyInfo miBuyInfo = (MiBuyInfo) messageData.get("miBuyInfo");
							OnPayProcessListener onPayProcessListener = (OnPayProcessListener) messageData.get("onPayProcessListener");
							// If miUniPay throws, the error is only logged, and the pay listener
							// never runs, so payCallback gets no result.
							try {
								MiCommplatform.getInstance().miUniPay(activity, miBuyInfo, onPayProcessListener);
							} catch (Exception e) {
								Log.e("fastaccess", "MiCommplatform.getInstance().miUniPay 报错");
								e.printStackTrace();
							}
							break;
						// Both 30000 and 40000 just report logout, and are skipped when no login
						// callback is set.
						case 30000:
							if (loginCallback != null) {
								loginCallback.onLogout();
							}
							break;

						case 40000:
							if (loginCallback != null) {
								loginCallback.onLogout();
							}
							break;
						}
					}
				});
			}
		};
	}

	@Override
	public void login(Context context, Object objectParams) {
		sendInvokeChannelLogin();
		// sendInvokeChannelLogin runs even when getInstance is null; in that case no login starts
		// and no callback follows.
		if (null != MiCommplatform.getInstance()) {
			MiCommplatform.getInstance().miLogin((Activity) context, onLoginProcessListener);
		}
	}

	/**
	 * Role fields cached by setUserExtData0 as strings, empty when absent, and copied into each
	 * payment's extra info; they stay null until role data has been set.
	 */
	private String balance,vip,roleLevel,partyName,roleName,serverName,roleID;
	@Override
	public void pay(final Context context, final PayParams payParams, final PayCallback payCallback) {
		this.payCallback = payCallback;
		// The amount must be a multiple of 100: 600 passes and reaches the SDK as 6, while 650
		// shows a toast and fails without creating an order.
		if (payParams.getAmount() % 100 != 0) {
			Toast.makeText(context, "金额必须是整元", Toast.LENGTH_SHORT).show();
			payCallback.onFail("金额必须是整元");
		} else {
			// A random UUID is the order id; the same id is reused as cpUserInfo below.
			String orderId = UUID.randomUUID().toString();
			saveCallbackInfo(context, orderId, payParams);
		}
	}

	@Override
	protected void onSaveCallbackInfoSuccess(final Context context, String orderId, final PayParams payParams) {
		MiBuyInfo miBuyInfo = new MiBuyInfo();
		miBuyInfo.setCpOrderId(orderId);
		miBuyInfo.setCpUserInfo(orderId);
		// Integer division by 100 is exact here, because pay rejects every other amount.
		miBuyInfo.setAmount(payParams.getAmount() / 100);
		Bundle mBundle = new Bundle();
		mBundle.putString("balance", balance);
		mBundle.putString("vip", vip);
		mBundle.putString("lv", roleLevel);
		mBundle.putString("partyName", partyName);
		mBundle.putString("roleName", roleName);
		mBundle.putString("roleId", roleID);
		mBundle.putString("serverName", serverName);
		miBuyInfo.setExtraInfo(mBundle);
		// payCallback inside this listener is the shared field set by the most recent pay call,
		// not a captured parameter.
		final OnPayProcessListener onPayProcessListener = new OnPayProcessListener() {
			@Override
			public void finishPayProcess(int code) {
				Log.i("fastaccess","xiaomiSDK 支付code=" + code);
				// Only code 0 counts as success. Every other code, listed or not, ends in onFail
				// with "code=<n>", and the listed cases differ only in their log text.
				switch (code) {
				case 0:
					Log.i("fastaccess","MI_XIAOMI_PAYMENT_SUCCESS");
					if (payCallback != null) {
						payCallback.onSuccess(String.valueOf(code));
					}
					// The tracking event gets the undivided amount, for example 600 rather than 6,
					// which makes it event type 2.
					KSyun.report((Activity) context, appID, businessID, key, payParams.getAmount());
					break;
				case -12:
					Log.i("fastaccess","MI_XIAOMI_PAYMENT_ERROR_CANCEL code=" + code);
					payCallback.onFail("code=" + code);
					break;
				case -18004:
					Log.i("fastaccess","MI_XIAOMI_GAMECENTER_ERROR_PAY_CANCEL code=" + code);
					payCallback.onFail("code=" + code);
					break;
				case -18006:
					Log.i("fastaccess","MI_XIAOMI_PAYMENT_ERROR_ACTION_EXECUTED code=" + code);
					payCallback.onFail("code=" + code);
					break;
				case -18003:
					Log.i("fastaccess","MI_XIAOMI_PAYMENT_ERROR_PAY_FAILURE code=" + code);
					payCallback.onFail("code=" + code);
					break;
				case -102:
					Log.i("fastaccess","MI_XIAOMI_PAYMENT_ERROR_LOGIN_FAIL code=" + code);
					payCallback.onFail("code=" + code);
					break;
				case -18005:
					Log.i("fastaccess","MI_XIAOMI_PAYMENT_ERROR_PAY_REPEAT code=" + code);
					payCallback.onFail("code=" + code);
					break;
				default:
					Log.i("fastaccess","购买失败 code=" + code);
					payCallback.onFail("code=" + code);
					break;
				}
			}
		};
		Map<String, Object> messageData = new HashMap<String, Object>();
		messageData.put("activity", context);
		messageData.put("miBuyInfo", miBuyInfo);
		messageData.put("onPayProcessListener", onPayProcessListener);
		// Posting to the handler runs miUniPay on the UI thread of the applicationInit Activity,
		// while the Activity handed to the SDK is this method's context.
		handler.sendMessage(handler.obtainMessage(20000, messageData));
	}

	@Override
	public void exit(final Context currentContext, final Object customParam, final ExitCallback exitCallback) {
		// sessionId is set here only on login code 0; while it is empty, exit is left to the host
		// through onCustomExit.
		if (TextUtils.isEmpty(sessionId)) {
			exitCallback.onCustomExit("");
		} else {
			MiCommplatform.getInstance().miAppExit((Activity) currentContext, new OnExitListner() {
				@Override
				public void onExit(int code) {
					// Only code 10001 completes the exit; any other code leaves exitCallback
					// uncalled.
					if (code == 10001) {
						exitCallback.onExitSuccess("");
					}
				}
			});
		}
	}


	@Override
	public void switchAccount(Context currentActivity) {
		// Delegates to logout, so switching account also only shows the toast.
		logout(currentActivity, null);
	}

	@Override
	public void logout(Context currentActivity, Object customParam) {
		// Only shows a toast; loginCallback is not told of any logout.
		Toast.makeText(currentActivity, "小米平台不支持注销功能,请在小米账户中心或米聊中使用注销功能", Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void setUserExtData0(Context context, Map<String, String> userExtData) {
		super.setUserExtData0(context, userExtData);
		// Each key missing from userExtData becomes an empty string, so after this runs the pay
		// Bundle gets no null role fields.
		balance = userExtData.get("BALANCE") == null ? "" : userExtData.get("BALANCE") ;
		vip = userExtData.get("VIP") == null ? "" :  userExtData.get("VIP") ;
		roleID = userExtData.get("ROLE_ID") == null ? "" : userExtData.get("ROLE_ID") ;
		roleName =  userExtData.get("ROLE_NAME") == null ? "" : userExtData.get("ROLE_NAME") ;
		serverName =  userExtData.get("ZONE_NAME") == null ? "" : userExtData.get("ZONE_NAME") ;
		// ZONE_ID fills both the server id and the zone id, and ZONE_NAME fills both names, in the
		// RoleData below.
		String serverId =  userExtData.get("ZONE_ID") == null ? "" : userExtData.get("ZONE_ID") ;
		partyName =  userExtData.get("PARTY_NAME") == null ? "" : userExtData.get("PARTY_NAME") ;
		roleLevel = userExtData.get("ROLE_LEVEL") == null ? "" : userExtData.get("ROLE_LEVEL") ;
		
		RoleData data = new RoleData();
        data.setLevel(roleLevel);
        data.setRoleId(roleID);
        data.setRoleName(roleName);
        data.setServerId(serverId);
        data.setServerName(serverName);
        data.setZoneId(serverId);
        data.setZoneName(serverName);
		// Role data is pushed to the SDK on every call; context must be an Activity.
		MiCommplatform.getInstance().submitRoleData((Activity) context, data);
	}

	@Override
	public void onDestroy(Context context) {
		super.onDestroy(context);
		// Pairs with onMainActivityCreate in onCreate.
		MiCommplatform.getInstance().onMainActivityDestory((Activity) context);
	}

	@Override
	public void getRealNameAuth(Activity context, RealNameAuthCallBack realNameCallBack, boolean isOnlineGame) {
		// adult stays null until a validated login supplies it, which gives notSupport. 407 and
		// 408 report success with true or false respectively, plus age. 409 reports failure, and
		// any other value gives notSupport.
		if(adult == null){
			realNameCallBack.notSupport();
		} else if(407 == adult){
			realNameCallBack.onSuccess(true, age, null);
		} else if(408 == adult) {
			realNameCallBack.onSuccess(false, age, null);
		} else if(409 == adult) {
			realNameCallBack.onFail("未实名");
		} else {
			realNameCallBack.notSupport();
		}
	}
}
