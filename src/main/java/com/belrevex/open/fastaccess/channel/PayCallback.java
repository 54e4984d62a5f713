/*
 * Receives the result of ChannelInterface.pay; onFail also carries the server's refusal text from
 * saveCallbackInfo.
 */
package com.belrevex.open.fastaccess.channel;

public interface PayCallback {
	void onSuccess(String info);

	void onFail(String info);
}
