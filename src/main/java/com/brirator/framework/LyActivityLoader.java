/*
 * Hands out rising request codes, one per call, the first being 0x1001.
 */
package com.brirator.framework;

public class LyActivityLoader {
	private static int sRequestCode = 0x1000;

	public static synchronized int getNewStartActivityRequestCode() {
		return ++sRequestCode;
	}
}
