/*
 * Lets a channel hook into the game's Application. The example calls attachBaseContext first, and
 * calls onApplicationCreate only when isInheritedChannelApplication is false. onApplicationCreate
 * does nothing unless a subclass overrides it.
 */
package com.belrevex.open.fastaccess.channel.application;

import android.app.Application;
import android.content.Context;

/**
 * A channel's hooks into the game's Application, called by the framework's loader.
 */
public abstract class AbstractApplicationImpl {
	public abstract boolean isInheritedChannelApplication(Application initialChannelApplication);

	public void onApplicationCreate(Application initialChannelApplication) {
	}

	public abstract void attachBaseContext(Application initialChannelApplication, Context base);
}
