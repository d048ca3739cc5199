package com.huawei.agconnect.config;

import android.content.Context;

import java.io.InputStream;
import java.util.Scanner;

/**
 * Stand-in for Huawei AppGallery Connect's configuration (not served): reads a value by its
 * "a/b" path from the app's agconnect-services.json asset; null when the file or the value is
 * missing (this build ships none).
 */
public class AGConnectServicesConfig {

    private final String json;

    private AGConnectServicesConfig(String json) {
        this.json = json;
    }

    public static AGConnectServicesConfig fromContext(Context context) {
        String text = null;
        try (InputStream in = context.getAssets().open("agconnect-services.json");
             Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            text = scanner.hasNext() ? scanner.next() : null;
        } catch (Exception e) {
            text = null;
        }
        return new AGConnectServicesConfig(text);
    }

    public String getString(String path) {
        if (json == null) return null;
        try {
            org.json.JSONObject node = new org.json.JSONObject(json);
            String[] parts = path.split("/");
            for (int i = 0; i < parts.length - 1; i++) {
                node = node.getJSONObject(parts[i]);
            }
            return node.optString(parts[parts.length - 1], null);
        } catch (Exception e) {
            return null;
        }
    }
}
