/*
 * Tests MiMarketAgent against Robolectric's package manager. A market is faked by installing a
 * package plus an activity that opens one scheme, and the jump handler the agent registers with
 * LySdk is driven directly. Reflection resets the Mi SDK's static state before each test so that
 * its start-up can be checked again. The cases cover starting the SDK only with settings, which
 * market each jump type checks or opens, fall-backs when the preferred market is missing, the
 * one-shot return callback, and login.
 */
package com.brirator.plugins.market;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;

import com.brirator.framework.LySdk;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class MiMarketAgentTest {
	/**
	 * Package names of the two markets; install gives the store the market scheme and the game
	 * center the migamecenter scheme.
	 */
	static final String STORE = "com.xiaomi.market", GAME_CENTER = "com.xiaomi.gamecenter";

	private final Application app = RuntimeEnvironment.getApplication();
	private final MiMarketAgent agent = new MiMarketAgent();
	private Activity activity;
	private LySdk.JumpMarketHandleInterface jump;

	/** The Mi SDK's state is static and outlives a test: each test starts with it down. */
	public static void stopMiSdk() throws Exception {
		// m_isSdkInited is static in MiMarketAgent, so without this reset a test would see the SDK
		// that an earlier test started.
		Field inited = MiMarketAgent.class.getDeclaredField("m_isSdkInited");
		inited.setAccessible(true);
		inited.set(null, false);
		// Clearing mAppInfo makes MiCommplatform.miLogin refuse with its not-inited code again, as
		// it does before Init.
		Field appInfo = MiCommplatform.class.getDeclaredField("mAppInfo");
		appInfo.setAccessible(true);
		appInfo.set(MiCommplatform.getInstance(), null);
	}

	/** Installs a market whose details page opens the scheme's links. */
	public static void install(Application app, String packageName, String scheme) throws Exception {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		// The package alone lets checkAppInstalled see the market; the activity and the filter
		// make ACTION_VIEW links of the scheme resolve to it.
		shadowOf(app.getPackageManager()).installPackage(info);
		ComponentName details = new ComponentName(packageName, "Details");
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme(scheme);
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(details);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(details, filter);
	}

	@Before
	public void setUp() throws Exception {
		stopMiSdk();
		// LySdk is a process-wide singleton, so each test hands it this test's Application again.
		LySdk.getInstance().applicationOnCreate(app);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// checkActivities(true) makes startActivity throw when no activity matches the intent, so
		// a jump to an absent market fails as it would on a device.
		shadowOf(app).checkActivities(true);
	}

	private void init() {
		agent.init(activity);
		jump = LySdk.getInstance().getJumpMarket();
	}

	private Intent jumped(int jumpType) {
		// auto_download is true only for type 3, and the game-center link shows it as
		// autoinstall=1.
		assertTrue(jump.executeJumpMarket(activity, null, jumpType, "com.game", jumpType == 3));
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// a new task would cancel the result at once, before the player comes back
		assertEquals(0, intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	@Test
	public void applicationOnCreateStartsTheMiSdkOnlyWithItsSettings() {
		// The test expects the settings to be read through LySdk's Application, not the argument,
		// so with a bare Application there the SDK stays down.
		LySdk.getInstance().applicationOnCreate(new Application());
		agent.applicationOnCreate(app);
		assertFalse(MiMarketAgent.isSdkInited());
		LySdk.getInstance().applicationOnCreate(app);
		agent.applicationOnCreate(app);
		assertTrue(MiMarketAgent.isSdkInited());
	}

	@Test
	public void initRegistersTheJumpHandler() {
		// Clearing the handler first shows that init is what registers it.
		LySdk.getInstance().setJumpMarket(null);
		assertTrue(agent.init(activity));
		assertTrue(agent.isInited() && MiMarketAgent.isSdkInited());
		assertNotNull(LySdk.getInstance().getJumpMarket());
	}

	@Test
	public void checkJumpMarketAsksWhichMarketIsInstalled() throws Exception {
		init();
		// With no market installed, none of the jump types 0 to 2 is available.
		assertFalse(jump.checkJumpMarket(0) || jump.checkJumpMarket(1) || jump.checkJumpMarket(2));
		install(app, GAME_CENTER, "migamecenter");
		// The game center alone serves types 0 and 2, while type 1 needs the store.
		assertTrue(jump.checkJumpMarket(0) && jump.checkJumpMarket(2));
		assertFalse(jump.checkJumpMarket(1));
		install(app, STORE, "market");
		assertTrue(jump.checkJumpMarket(1));
	}

	@Test
	public void executeJumpMarketOpensTheStoreOrGameCenterWithFallBacks() throws Exception {
		init();
		// Types 3 and 4 with nothing installed fail and each show their own toast.
		assertFalse(jump.executeJumpMarket(activity, null, 3, "com.game", false));
		assertEquals("您的手机没有安装小米应用商店", ShadowToast.getTextOfLatestToast());
		assertFalse(jump.executeJumpMarket(activity, null, 4, "com.game", false));
		assertEquals("您的手机没有安装小米游戏中心", ShadowToast.getTextOfLatestToast());

		install(app, GAME_CENTER, "migamecenter");
		// With only the game center, type 3 falls back to its details link with autoinstall=1,
		// while type 1 still fails.
		Intent intent = jumped(3);
		assertEquals(GAME_CENTER, intent.getPackage());
		assertEquals("migamecenter://details?pkgname=com.game&autoinstall=1", intent.getDataString());
		assertFalse(jump.executeJumpMarket(activity, null, 1, "com.game", false));

		install(app, STORE, "market");
		intent = jumped(3);
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(STORE, intent.getPackage());
		assertEquals("market://details?id=com.game", intent.getDataString());
		assertEquals("migamecenter://details?pkgname=com.game&autoinstall=0", jumped(4).getDataString());
		// With no activity left to open migamecenter links, type 4 falls back to the store.
		shadowOf(app.getPackageManager()).removeActivity(new ComponentName(GAME_CENTER, "Details"));
		assertEquals(STORE, jumped(4).getPackage());
	}

	@Test
	public void onActivityResultCallsBackOnceForTheLastSuccessfulJump() throws Exception {
		init();
		install(app, STORE, "market");
		int[] returns = {0, 0};
		// Type 1 succeeds with the store installed and keeps this callback; type 2 fails, so its
		// callback must never run.
		assertTrue(jump.executeJumpMarket(activity, () -> returns[0]++, 1, "com.game", false));
		int requestCode = shadowOf(activity).getNextStartedActivityForResult().requestCode;
		assertFalse(jump.executeJumpMarket(activity, () -> returns[1]++, 2, "com.game", false));
		// A result with a different request code is ignored.
		agent.onActivityResult(activity, requestCode + 1, 0, null);
		assertEquals(0, returns[0]);
		// The matching request code fires the callback once, and a repeat does nothing.
		agent.onActivityResult(activity, requestCode, 0, null);
		agent.onActivityResult(activity, requestCode, 0, null);
		assertArrayEquals(new int[] {1, 0}, returns);
	}

	@Test
	public void loginKeepsTheSessionOnceTheMiSdkIsUp() throws Exception {
		Field session = MiMarketAgent.class.getDeclaredField("session");
		session.setAccessible(true);
		// Before the SDK is started, miLogin answers with its not-inited failure and the test
		// expects no session to be kept.
		agent.login(activity);
		assertNull(session.get(agent));
		agent.applicationOnCreate(app);
		agent.login(activity);
		assertNotNull(session.get(agent));
	}
}
