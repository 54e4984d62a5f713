/*
 * Answer to getRealNameAuth; the tests see notSupport before any login.
 */
package com.belrevex.open.fastaccess.channel.callback;

public interface RealNameAuthCallBack {
	void onSuccess(boolean adult, Integer age, String info);

	void onFail(String info);

	void notSupport();
}
