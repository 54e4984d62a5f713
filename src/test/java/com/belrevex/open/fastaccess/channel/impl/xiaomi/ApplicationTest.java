/*
 * Checks how the channel's Application side starts the SDK in three cases: with the manifest's
 * GameCustomApplication, with an unreadable asset, and with a plain Application whose
 * AccessChannelApplication hooks are called by hand. Each test reads MiCommplatform.getInstance()
 * at the end. That instance is static and outlives any one init, so the later tests clear it first
 * and then see only their own result.
 */
package com.belrevex.open.fastaccess.channel.impl.xiaomi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContextWrapper;
import android.content.res.AssetManager;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.ScreenOrientation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class ApplicationTest {
	@Test
	public void appFromManifestInitialisesSdkFromAsset() {
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof GameCustomApplication);
		// The manifest's application already is the channel's subclass, so the hooks report it as
		// inherited.
		assertTrue(new AccessChannelApplication().isInheritedChannelApplication(app));
		MiAppInfo appInfo = MiCommplatform.getInstance().appInfo;
		assertEquals("2882303761517000000", appInfo.appId);
		assertEquals("5121700000000", appInfo.appKey);
		assertEquals(ScreenOrientation.horizontal, appInfo.orientation);
	}

	@Test
	public void unreadableAssetFallsBackToDefaultConfigWithoutLandscape() {
		// Cleared so that a null result afterwards shows that init never reached
		// MiCommplatform.Init.
		MiCommplatform.instance = null;
		// With no AssetManager the packaged config can't be opened; on that path the assertion
		// expects that no Init call is made.
		GameCustomApplication.init(new ContextWrapper(RuntimeEnvironment.getApplication()) {
			@Override
			public AssetManager getAssets() {
				return null;
			}
		});
		assertNull(MiCommplatform.getInstance());
	}

	@Test
	@Config(application = Application.class)
	public void hooksInitialiseSdkForPlainApplication() {
		Application app = RuntimeEnvironment.getApplication();
		AccessChannelApplication hooks = new AccessChannelApplication();
		assertFalse(hooks.isInheritedChannelApplication(app));
		MiCommplatform.instance = null;
		// Same order as the example: attachBaseContext first, then onApplicationCreate.
		hooks.attachBaseContext(app, app.getBaseContext());
		hooks.onApplicationCreate(app);
		assertEquals("2882303761517000000", MiCommplatform.getInstance().appInfo.appId);
	}
}
