/*
 * Keeps the callbacks, the current context and the signed-in user for one channel, and makes its
 * two calls to the framework server. Nothing in this class sets channelUid, sessionId, nickName or
 * payCallback, so they must be set before validateSid or saveCallbackInfo runs. Both calls read
 * the user fields to build their request, and saveCallbackInfo also reads payCallback when the
 * answer comes. Both go through post as a JSON body on HttpTask. The answer returns on the main
 * thread, where only code 200 leads on to success.
 */
package com.belrevex.open.fastaccess.channel;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrevex.open.fastaccess.channel.callback.ILoginResponse;
import com.belrevex.open.fastaccess.channel.callback.InitCallback;
import com.belrevex.open.fastaccess.channel.callback.LoginCallback;
import com.belrevex.open.fastaccess.channel.util.AsyncHttpResponse;
import com.belrevex.open.fastaccess.channel.util.HttpTask;
import com.belrevex.open.fastaccess.channel.util.LogUtil;

import java.util.Map;

/**
 * The part of the flow that every channel shares: the game's callbacks, the channel's login, and the framework
 * server's login check and order record.
 */
public abstract class AbstractChannelInterfaceImpl implements ChannelInterface {
	protected final BuildPackageInfo buildPackageInfo;
	protected Context currentContext;
	protected InitCallback initCallback;
	protected LoginCallback loginCallback;
	protected PayCallback payCallback;
	/**
	 * fastjson leaves null values out of toJSONString by default, so a null uid or session id is
	 * not sent at all.
	 */
	protected String channelUid, sessionId, nickName;

	public AbstractChannelInterfaceImpl(BuildPackageInfo buildPackageInfo) {
		this.buildPackageInfo = buildPackageInfo;
	}

	@Override
	public void setCallbacks(InitCallback initCallback, LoginCallback loginCallback) {
		this.initCallback = initCallback;
		this.loginCallback = loginCallback;
	}

	@Override
	public void onCreate(Context currentActivity) {
		currentContext = currentActivity;
	}

	@Override
	public void onDestroy(Context context) {
		currentContext = null;
	}

	@Override
	public void setUserExtData(Context context, Map<String, String> userExtData) {
		// The work is done in setUserExtData0, which in this class only logs the map.
		setUserExtData0(context, userExtData);
	}

	protected void setUserExtData0(Context context, Map<String, String> userExtData) {
		LogUtil.i("setUserExtData:" + userExtData);
	}

	protected void sendInvokeChannelLogin() {
		LogUtil.i("invoke channel login");
	}

	protected void sendLoginCallback(String info) {
		LogUtil.i("channel login callback " + info);
	}

	/**
	 * Checks the stored uid and session id at the framework server, whose reply is the UserLoginResponse.
	 */
	protected void validateSid(Context context, final ILoginResponse loginResponse) {
		JSONObject params = new JSONObject();
		params.put("uid", channelUid);
		params.put("sessionId", sessionId);
		params.put("nickName", nickName);
		post(context, "/login", params, new AsyncHttpResponse() {
			@Override
			public void getMsg(int code, String msg) {
				// Any other code fails: a refusal from the server passes on its body, and
				// HttpTask's -1 passes on the exception text.
				if (code == 200) {
					loginResponse.success(JSON.parseObject(msg, UserLoginResponse.class));
				} else {
					loginResponse.fail(msg);
				}
			}
		});
	}

	/**
	 * Records the order at the framework server, then goes on to onSaveCallbackInfoSuccess.
	 */
	protected void saveCallbackInfo(final Context context, final String orderId, final PayParams payParams) {
		JSONObject params = new JSONObject();
		params.put("orderId", orderId);
		params.put("amount", payParams.getAmount());
		params.put("uid", channelUid);
		post(context, "/order", params, new AsyncHttpResponse() {
			@Override
			public void getMsg(int code, String msg) {
				if (code == 200) {
					// The order id reaches the subclass only after the server has kept the order.
					onSaveCallbackInfoSuccess(context, orderId, payParams);
				} else {
					// payCallback is read when the answer arrives, so it must be set by then.
					payCallback.onFail(msg);
				}
			}
		});
	}

	protected abstract void onSaveCallbackInfoSuccess(Context context, String orderId, PayParams payParams);

	private void post(Context context, String path, JSONObject params, AsyncHttpResponse response) {
		// The path is appended as it is, so serverUrl plus "/login" is the whole URL. The progress
		// dialog stays on, so context must be able to show a dialog.
		new HttpTask(context, response).setUrl(buildPackageInfo.getServerUrl() + path).setPost(true)
				.setParams(params.toJSONString()).executeOnHttpTaskExecutor();
	}
}
