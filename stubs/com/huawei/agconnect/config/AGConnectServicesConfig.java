/*
 * Stand-in for Huawei AppGallery Connect's com.huawei.agconnect.config.AGConnectServicesConfig (not served):
 * reads a value such as "client/app_id" from the app's assets/agconnect-services.json.
 */
package com.huawei.agconnect.config;

import android.content.Context;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class AGConnectServicesConfig {
	private final Context context;

	private AGConnectServicesConfig(Context context) {
		this.context = context;
	}

	public static AGConnectServicesConfig fromContext(Context context) {
		return new AGConnectServicesConfig(context);
	}

	/** The value at a "/"-separated path, or null when the file or the path is missing. */
	public String getString(String path) {
		try (InputStream in = context.getAssets().open("agconnect-services.json")) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) != -1; )
				out.write(buf, 0, n);
			JSONObject node = new JSONObject(out.toString("UTF-8"));
			String[] keys = path.split("/");
			for (int i = 0; i < keys.length - 1; i++)
				node = node.getJSONObject(keys[i]);
			return node.getString(keys[keys.length - 1]);
		} catch (Exception e) {
			return null;
		}
	}
}
