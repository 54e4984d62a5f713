/*
 * Receives the result of ChannelInterface.exit; the tests expect onCustomExit before login and
 * onExitSuccess after it.
 */
package com.belrevex.open.fastaccess.channel;

public interface ExitCallback {
	void onCustomExit(String info);

	void onExitSuccess(String info);
}
