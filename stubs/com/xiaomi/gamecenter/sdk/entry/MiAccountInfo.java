/* Stand-in for the Mi game SDK's sign-in service, which no registry here serves. */
package com.xiaomi.gamecenter.sdk.entry;

public class MiAccountInfo {
	private final String mSessionId;

	public MiAccountInfo(String sessionId) {
		mSessionId = sessionId;
	}

	public String getSessionId() {
		return mSessionId;
	}
}
