/* Stand-in for the Mi game SDK's sign-in service, which no registry here serves. */
package com.xiaomi.gamecenter.sdk.entry;

public class MiAppInfo {
	private String mAppId;
	private String mAppKey;

	public void setAppId(String appId) {
		mAppId = appId;
	}

	public void setAppKey(String appKey) {
		mAppKey = appKey;
	}
}
