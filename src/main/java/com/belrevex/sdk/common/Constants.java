/*
 * Holds one JSON config string; parsed as BuildPackageInfo it gives extendInfo "{}" and a null
 * serverUrl.
 */
package com.belrevex.sdk.common;

public class Constants {
	/** The config used when assets/channel_config.json can't be read: a BuildPackageInfo with no channel settings. */
	public static final String defaultJsonConfig = "{\"channelInfo\":{\"extendInfo\":\"{}\"}}";
}
