/* Stand-in for the Xiaomi game-center SDK's listener of that name. */
package com.xiaomi.gamecenter.sdk;

import java.util.List;

public interface OnInitProcessListener {
	void onMiSplashEnd();

	void finishInitProcess(List<String> list, int code);
}
