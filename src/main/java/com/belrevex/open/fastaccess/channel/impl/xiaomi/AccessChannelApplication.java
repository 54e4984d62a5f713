/*
 * Plugs the Xiaomi channel into the host application's lifecycle by reusing
 * GameCustomApplication's static SDK init and installing MultiDex on the host application.
 */
package com.belrevex.open.fastaccess.channel.impl.xiaomi;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.belrevex.open.fastaccess.channel.application.AbstractApplicationImpl;

public class AccessChannelApplication extends AbstractApplicationImpl {
	@Override
	public boolean isInheritedChannelApplication(Application initialChannelApplication) {
		// When the host application already is a GameCustomApplication, it runs its own MultiDex
		// and SDK setup.
		return initialChannelApplication instanceof GameCustomApplication;
	}

	@Override
	public void onApplicationCreate(Application initialChannelApplication) {
		super.onApplicationCreate(initialChannelApplication);
		GameCustomApplication.init(initialChannelApplication);
	}

	@Override
	public void attachBaseContext(Application initialChannelApplication, Context base) {
		MultiDex.install(initialChannelApplication);
	}
}
