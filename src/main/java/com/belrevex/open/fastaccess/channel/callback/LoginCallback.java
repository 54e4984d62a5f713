/*
 * Game-side answer to login: the server-checked response, the failure text, or a logout.
 */
package com.belrevex.open.fastaccess.channel.callback;

import com.belrevex.open.fastaccess.channel.UserLoginResponse;

public interface LoginCallback {
	void onLoginSuccess(UserLoginResponse userLoginResponse);

	void onLoginFailed(String info);

	void onLogout();
}
