/* Stand-in for the Xiaomi game-center SDK's listener of that name. */
package com.xiaomi.gamecenter.sdk;

public interface OnExitListner {
	void onExit(int code);
}
