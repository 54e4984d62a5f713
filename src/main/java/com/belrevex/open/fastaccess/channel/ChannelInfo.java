/*
 * Bean for the config's channelInfo object; it keeps the channel settings as an unparsed JSON
 * string.
 */
package com.belrevex.open.fastaccess.channel;

public class ChannelInfo {
	/** The channel's own settings, as a JSON string. */
	private String extendInfo;

	public String getExtendInfo() {
		return extendInfo;
	}

	public void setExtendInfo(String extendInfo) {
		this.extendInfo = extendInfo;
	}
}
