/* Stand-in for the Xiaomi game-center SDK's app info; it keeps what it is set to. */
package com.xiaomi.gamecenter.sdk.entry;

public class MiAppInfo {
	public String appId, appKey;
	public ScreenOrientation orientation;

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public void setOrientation(ScreenOrientation orientation) {
		this.orientation = orientation;
	}
}
