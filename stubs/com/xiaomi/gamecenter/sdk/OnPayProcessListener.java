/* Stand-in for the Xiaomi game-center SDK's listener of that name. */
package com.xiaomi.gamecenter.sdk;

public interface OnPayProcessListener {
	void finishPayProcess(int code);
}
