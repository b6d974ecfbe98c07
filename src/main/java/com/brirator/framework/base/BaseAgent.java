/*
 * Gives each plug-in a name, an init step and optional hooks for application start and activity
 * results. Subclasses call onInitFinish once init succeeds, and isInited then stays true, since
 * nothing here sets it back.
 */
package com.brirator.framework.base;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

public abstract class BaseAgent {
	private boolean mInited = false;

	public abstract String getName();

	public abstract boolean init(Activity landingActivity);

	public boolean isInited() {
		return mInited;
	}

	protected void onInitFinish() {
		mInited = true;
	}

	public void applicationOnCreate(Application application) {
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
	}
}
