/*
 * Stand-in for Huawei Mobile Services' com.huawei.hms.aaid.HmsInstanceId (not served; no Huawei push here):
 * getToken gives this install a push token of its own, made on first use and kept in the app's preferences.
 */
package com.huawei.hms.aaid;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.huawei.hms.common.ApiException;

import java.util.UUID;

public class HmsInstanceId {
	private final Context context;

	private HmsInstanceId(Context context) {
		this.context = context.getApplicationContext();
	}

	public static HmsInstanceId getInstance(Context context) {
		return new HmsInstanceId(context);
	}

	public String getToken(String appId, String scope) throws ApiException {
		if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(scope))
			throw new ApiException("missing app id or scope");
		SharedPreferences prefs = context.getSharedPreferences("standin_hms", Context.MODE_PRIVATE);
		String key = appId + "/" + scope;
		String token = prefs.getString(key, null);
		if (token == null) {
			token = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString(key, token).apply();
		}
		return token;
	}
}
