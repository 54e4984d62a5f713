/*
 * The callback HttpTask calls on the main thread with the outcome of one request.
 */
package com.belrevex.open.fastaccess.channel.util;

public interface AsyncHttpResponse {
	/**
	 * The HTTP status code and body, or -1 and the error when no answer came.
	 */
	void getMsg(int code, String msg);
}
