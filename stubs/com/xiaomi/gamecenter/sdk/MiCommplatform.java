/* Stand-in for the Mi game SDK's sign-in service, which no registry here serves: it signs the
 * player in on this device once Init has run, and refuses before. */
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;

import java.util.UUID;

public class MiCommplatform {
	private static final int LOGIN_FAILED_NOT_INITED = -102;

	private static final MiCommplatform sInstance = new MiCommplatform();

	private MiAppInfo mAppInfo;

	public static void Init(Context context, MiAppInfo appInfo) {
		sInstance.mAppInfo = appInfo;
	}

	public static MiCommplatform getInstance() {
		return sInstance;
	}

	public void miLogin(Activity activity, OnLoginProcessListener listener) {
		if (mAppInfo == null) {
			listener.finishLoginProcess(LOGIN_FAILED_NOT_INITED, null);
			return;
		}
		// Unlike the real SDK, this signs in at once, with no sign-in screen.
		listener.finishLoginProcess(0, new MiAccountInfo(UUID.randomUUID().toString()));
	}
}
