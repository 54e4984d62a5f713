/*
 * Reads the phone's device id and gives a fixed fallback string when no id can be had.
 */
package com.belrevex.open.fastaccess.channel;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class AccessHttpService {
	/**
	 * The phone's device id, or "unknow" when there is none or it may not be read.
	 */
	public static String getDeviceId0(Context context, BuildPackageInfo buildPackageInfo) {
		try {
			// Without the phone-state permission getDeviceId throws SecurityException, and the
			// catch gives the same fallback as an empty id.
			String deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			return TextUtils.isEmpty(deviceId) ? "unknow" : deviceId;
		} catch (Exception e) {
			return "unknow";
		}
	}
}
