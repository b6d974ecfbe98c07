package com.brirator.framework.utils;

import com.brirator.framework.LySdk;

import java.io.InputStream;
import java.util.Properties;

/** The game's settings, read from SysConfig.properties in the app's assets. */
public class SysConfig {
	public static String getProperty(String key) {
		Properties properties = new Properties();
		// Reopens and parses the file on every call; with no file or application, every key gives
		// null.
		try (InputStream in = LySdk.getInstance().getApplication().getAssets().open("SysConfig.properties")) {
			properties.load(in);
		}
		catch (Exception e) {
			return null;
		}
		return properties.getProperty(key);
	}
}
