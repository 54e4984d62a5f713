/*
 * Result of validateSid: success with the parsed reply, or fail with the body or the error text.
 */
package com.belrevex.open.fastaccess.channel.callback;

import com.belrevex.open.fastaccess.channel.UserLoginResponse;

public interface ILoginResponse {
	void success(UserLoginResponse userLoginResponse);

	void fail(String info);
}
