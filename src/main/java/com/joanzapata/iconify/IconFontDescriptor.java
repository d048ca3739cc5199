package com.joanzapata.iconify;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cydenix.iconify.font.JsonIcon;
import com.cydenix.iconify.font.JsonIconProperties;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Describe a font of icons.
 */
public abstract class IconFontDescriptor {
    public static final String ICONS = "icons";
    public static final String PREFS = "preferences";
    public static final String FONTPREF = "fontPref";
    public static final String METADATA = "metadata";
    public static final String FONTFM = "fontFamily";


    /**
     * @return The file name of the TTF file, in the assets directory.
     */
    public abstract String ttfFileName();

    /**
     * @return An array of all icons contained in this icon font.
     */
    public abstract Icon[] characters();

    /**
     * Parses an iconfont json asset into a map of icons keyed by icon key.
     */
    protected HashMap<String, Icon> jsonToFontArray(Context context, String resource) {
        // A null resource name means there is no descriptor to parse.
        if (resource == null)
            return null;
        try {
            String str_json = loadAssetTextAsString(context, resource);
            JSONObject result = JSON.parseObject(str_json);

            String strIcons = result.getString(ICONS);


            // Any missing level in this chain throws, and the catch below turns that into a null
            // result, so a descriptor without preferences.fontPref.metadata.fontFamily yields no
            // icons at all.
            String fontFamily = result.
                    getJSONObject(PREFS).
                    getJSONObject(FONTPREF).
                    getJSONObject(METADATA).
                    getString(FONTFM);
            Log.d("debug_iconfont",
                  "fontFamily::" + fontFamily);

            ArrayList<JsonIcon> icons = (ArrayList<JsonIcon>) JSON.parseArray(strIcons, JsonIcon.class);

            JsonIconProperties temp;
            HashMap<String, Icon> kv = new HashMap<>();
            for (int i = 0; i < icons.size(); i++) {
                temp = icons.get(i).getProperties();
                // Each icon is tagged with the font family read above so its key is built with
                // that prefix.
                temp.setPrefix(fontFamily);
                // A later icon with the same key replaces an earlier one, so the map may hold
                // fewer entries than the json array.
                kv.put(temp.key(),
                                temp);
                      }


            return kv;
        } catch (Exception e) {
            return null;
        }
    }
    /**
     *
     * @param context Application Context
     * @param resource assets fonticon descript json
     * @return the text read so far, empty if nothing could be read
     *
     */
    private String loadAssetTextAsString(Context context, String resource) {
        BufferedReader in = null;
        InputStream is = null;
        InputStreamReader isr = null;
        StringBuilder buf = new StringBuilder();
        try {
            is = context.getResources().getAssets().open(resource, AssetManager.ACCESS_RANDOM);
            isr = new InputStreamReader(is);
            in = new BufferedReader(isr);
            String str;
            // readLine drops line breaks, so the lines are joined with nothing between them; json
            // tolerates this, but string values spanning lines would lose their newline.
            while ((str = in.readLine()) != null) {
                buf.append(str);
            }
        } catch (Exception e) {
            e.getMessage();
        } finally {
            try {
                if (isr != null) {
                    isr.close();
                }
                if (is != null) {
                    is.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
                e.getMessage();
            }
        }
        return buf.toString();
    }
}
