/*
 * Told when the channel's init is done; in the tests its info is empty.
 */
package com.belrevex.open.fastaccess.channel.callback;

public interface InitCallback {
	void onInitSuccess(String info);
}
