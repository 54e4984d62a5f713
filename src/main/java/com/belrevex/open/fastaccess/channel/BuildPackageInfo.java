/*
 * Plain bean that fastjson fills from the packaged config; channel code reads the server URL and
 * the channel settings through its getters.
 */
package com.belrevex.open.fastaccess.channel;

/**
 * The channel's build config, as assets/channel_config.json holds it.
 */
public class BuildPackageInfo {
	/**
	 * Null when the JSON has no channelInfo key.
	 */
	private ChannelInfo channelInfo;
	/** The framework server's address. */
	private String serverUrl;

	public ChannelInfo getChannelInfo() {
		return channelInfo;
	}

	public void setChannelInfo(ChannelInfo channelInfo) {
		this.channelInfo = channelInfo;
	}

	public String getServerUrl() {
		return serverUrl;
	}

	public void setServerUrl(String serverUrl) {
		this.serverUrl = serverUrl;
	}
}
