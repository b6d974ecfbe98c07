/* Stand-in for the Mi game SDK's sign-in service, which no registry here serves. */
package com.xiaomi.gamecenter.sdk.entry;

public class MiAccountInfo {
	private final String mUid;
	private final String mSessionId;

	public MiAccountInfo(String uid, String sessionId) {
		mUid = uid;
		mSessionId = sessionId;
	}

	public String getUid() {
		return mUid;
	}

	public String getSessionId() {
		return mSessionId;
	}
}
