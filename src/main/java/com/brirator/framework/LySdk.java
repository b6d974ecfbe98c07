/*
 * Holds process-wide state in one shared instance: the Application handed over at start and the
 * single market-jump handler a plug-in registers. applicationOnCreate must run before
 * getApplication or checkAppInstalled are used, because checkAppInstalled asks that Application's
 * package manager and treats NameNotFoundException as not installed.
 */
package com.brirator.framework;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;

/**
 * The framework's entry: the game hands it the application at start, and the plug-ins register
 * their handlers with it.
 */
public class LySdk {
	public interface JumpMarketCallback {
		void onJumpReturn();
	}

	public interface JumpMarketHandleInterface {
		boolean checkJumpMarket(int jumpType);

		boolean executeJumpMarket(Activity activity, JumpMarketCallback callback, int jumpType, String packageName, boolean auto_download);
	}

	private static final LySdk sInstance = new LySdk();

	private Application mApplication;
	private JumpMarketHandleInterface mJumpMarket;

	public static LySdk getInstance() {
		return sInstance;
	}

	public void applicationOnCreate(Application application) {
		mApplication = application;
	}

	public Application getApplication() {
		return mApplication;
	}

	public void setJumpMarket(JumpMarketHandleInterface handler) {
		// Replaces any earlier handler, because only one is kept.
		mJumpMarket = handler;
	}

	public JumpMarketHandleInterface getJumpMarket() {
		return mJumpMarket;
	}

	public boolean checkAppInstalled(String packageName) {
		try {
			mApplication.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		}
		catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
