package com.example.hitpool.tool;

import java.io.InputStream;
import java.util.Properties;

import android.content.Context;

/** Reads the app settings from assets/hitpool.properties. */
public class ReadProperties {
	private static Properties props;

	public static synchronized String getVelue(Context context, String key) {
		if (props == null) {
			Properties p = new Properties();
			try {
				InputStream in = context.getAssets().open("hitpool.properties");
				p.load(in);
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			props = p;
		}
		return props.getProperty(key);
	}
}
