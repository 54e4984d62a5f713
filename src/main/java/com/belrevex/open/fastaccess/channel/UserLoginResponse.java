/*
 * Bean that fastjson fills from the /login reply body. extendInfo holds whatever keys the server
 * puts there, such as adult and age in the tests.
 */
package com.belrevex.open.fastaccess.channel;

import java.util.Map;

/**
 * The framework server's answer to a login check.
 */
public class UserLoginResponse {
	private Map<String, Object> extendInfo;

	public Map<String, Object> getExtendInfo() {
		return extendInfo;
	}

	public void setExtendInfo(Map<String, Object> extendInfo) {
		this.extendInfo = extendInfo;
	}
}
