/*
 * Resolves font family names to Android Typeface objects and caches each result in static maps.
 * Names of bundled fonts are matched case-insensitively in typeface and loaded from the app's font
 * assets. Any other name is normalized by realFontFamilyName and looked up in a map of font files
 * scanned from the directories listed by jnisp.FontPathOption, with Typeface.create as the last
 * resort. getFontMap rebuilds that map only when the scanned set of files changes, and
 * clearFontCache makes the next lookup rescan. getFontShowNameList supplies display labels paired
 * with the names typeface recognizes.
 */
package com.cydenix.ereader.pz;

import android.content.Context;
import android.graphics.Typeface;

import com.cydenix.ereader.libs.jnisp;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class AndroidFontUtil {
	/**
	 * Maps a family name to its style files, which typeface reads as slots 0 to 3 (regular, bold,
	 * italic, bold italic); replaced only when ourFileSet changes.
	 */
	private static Map<String,File[]> ourFontMap;
	/**
	 * Font files found in the last scan; null means nothing has been scanned yet or clearFontCache
	 * discarded the result, so the next getFontMap call scans.
	 */
	private static Set<File> ourFileSet;
	/**
	 * Typefaces loaded from assets, keyed by canonical family name; the map is created on the
	 * first typeface call.
	 */
	private static HashMap<String, Typeface> ourTfMap;
	/**
	 * Time of the last getFontMap call, used to throttle forced reloads.
	 */
	private static long ourTimeStamp;
	

	public AndroidFontUtil() {
	}

	/**
	 * Returns the family-to-files map, rescanning the font directories when nothing has been
	 * scanned yet or a reload is forced. A forced reload within one second of the previous call is
	 * ignored: with a previous call at 5000 ms, a forced call at 5600 ms sees 5600 < 6000 and
	 * reuses the cached map.
	 */
	private static Map<String,File[]> getFontMap(boolean forceReload) {
		final long millis = System.currentTimeMillis();
		if (forceReload && (millis < ourTimeStamp + 1000L)) {
			// do not update more often than once per second
			forceReload = false;
		}
		// Stamped on every call, forced or not, so the one-second window runs from the most recent
		// call of any kind.
		ourTimeStamp = millis;
		if ((ourFileSet == null) || forceReload) {
			final Set<File> fileSet = new HashSet<File>();
			final FilenameFilter filter = new FilenameFilter() {
				@Override
				public boolean accept(File dir, String name) {
					// Skips hidden files whose names start with a dot.
					if (name.startsWith(".")) {
						return false;
					}
					// Lower-casing makes the extension check case-insensitive, so FONT.TTF is
					// accepted.
					name = name.toLowerCase();
					return name.endsWith(".ttf") || name.endsWith(".otf");
				}
			};
			for (String path : jnisp.FontPathOption().getValue()) {
				final File[] files = new File(path).listFiles(filter);
				// listFiles returns null for a missing or unreadable directory; such paths add
				// nothing.
				if (files != null) {
					fileSet.addAll(Arrays.asList(files));
				}
			}
			// Reparsing fonts is skipped when the scan finds exactly the same files; a null
			// ourFileSet never equals the new set, so the first scan always builds the map.
			if (!fileSet.equals(ourFileSet)) {
				ourFileSet = fileSet;
				ourFontMap = new ZLTTFInfoDetector().collectFonts(fileSet);
			}
		}
		return ourFontMap;
	}

	/**
	 * Maps a requested family name to the name used for lookup. A case-insensitive match among
	 * scanned families wins and returns that family's own spelling; otherwise generic and Droid
	 * aliases collapse to serif, sans-serif or monospace, fantasy becomes Papyrus, known bundled
	 * names get their canonical spelling, and anything else becomes defaultfont. For example,
	 * DROID SANS yields sans-serif and Foo yields defaultfont. A null name throws
	 * NullPointerException once the scanned families fail to match.
	 */
	public static String realFontFamilyName(String fontFamily) {
		// Can trigger the first directory scan, since getFontMap(false) still scans while
		// ourFileSet is null.
		for (String realName : getFontMap(false).keySet()) {
			if (realName.equalsIgnoreCase(fontFamily)) {
				return realName;
			}
		}
		if ("serif".equalsIgnoreCase(fontFamily)
		|| "droid serif".equalsIgnoreCase(fontFamily)) {
			fontFamily = "serif";
		} else if ("sans-serif".equalsIgnoreCase(fontFamily) ||
                   "sans serif".equalsIgnoreCase(fontFamily) ||
                   "droid sans".equalsIgnoreCase(fontFamily)) {
			fontFamily = "sans-serif";
		} else if ("monospace".equalsIgnoreCase(fontFamily) ||
                   "droid mono".equalsIgnoreCase(fontFamily)) {
			fontFamily = "monospace";
		} else if (fontFamily.equalsIgnoreCase("AlexBrush-Regular")) {
			fontFamily = "AlexBrush-Regular";
		} else if (fontFamily.equalsIgnoreCase("Allura-Regular")) {
			fontFamily = "Allura-Regular";
		} else if (fontFamily.equalsIgnoreCase("black_jack")) {
			fontFamily = "black_jack";
		} else if (fontFamily.equalsIgnoreCase("ComicRelief")) {
			fontFamily = "ComicRelief";
		} else if (fontFamily.equalsIgnoreCase("Courier_Prime")) {
			fontFamily = "Courier_Prime";
		} else if (fontFamily.equalsIgnoreCase("DejaVuSansMono")) {
			fontFamily = "DejaVuSansMono";
		} else if (fontFamily.equalsIgnoreCase("DroidSansMono")) {
			fontFamily = "DroidSansMono";
		} else if (fontFamily.equalsIgnoreCase("Helvetica")) {
			fontFamily = "Helvetica";
		} else if (fontFamily.equalsIgnoreCase("heiti")) {
			fontFamily = "heiti";
		} else if (fontFamily.equalsIgnoreCase("Garton")) {
			fontFamily = "Garton";
		} else if (fontFamily.equalsIgnoreCase("Gondola_SD_Swash")) {
			fontFamily = "Gondola_SD_Swash";
		} else if (fontFamily.equalsIgnoreCase("Gondola_SD")) {
			fontFamily = "Gondola_SD";
		} else if (fontFamily.equalsIgnoreCase("Kells_SD")) {
			fontFamily = "Kells_SD";
		} else if (fontFamily.equalsIgnoreCase("kangha")) {
			fontFamily = "kangha";
		} else if (fontFamily.equalsIgnoreCase("kaiti")) {
			fontFamily = "kaiti";
		} else if (fontFamily.equalsIgnoreCase("songti")) {
			fontFamily = "songti";
		} else if (fontFamily.equalsIgnoreCase("Courier")) {
			fontFamily = "Courier";
		} else if (fontFamily.equalsIgnoreCase("Papyrus") ||
					fontFamily.equalsIgnoreCase("fantasy")) {
			fontFamily = "Papyrus";
		} else if (fontFamily.equalsIgnoreCase("NotoSansCJKtc-Thin")) {
			fontFamily = "NotoSansCJKtc-Thin";
		} else if (fontFamily.equalsIgnoreCase("Times_New_Roman")) {
			fontFamily = "Times_New_Roman";
		}   else if (fontFamily.equalsIgnoreCase("Arial")) {
			fontFamily = "Arial";
		}   else if (fontFamily.equalsIgnoreCase("DancingScript-Regular")) {
			fontFamily = "DancingScript-Regular";
		}
		else {
			fontFamily = "defaultfont";
		}
		return fontFamily;
	}

	/**
	 * Per family, four cached typefaces indexed by style slot; filled lazily by typeface and
	 * emptied by clearFontCache.
	 */
	private static final HashMap<String,Typeface[]> ourTypefaces =
			new HashMap<String,Typeface[]>();

	/**
	 * Builds a new insertion-ordered map from display label to a family name that typeface
	 * accepts, so each value can be passed straight to typeface; the order of the puts is the
	 * order callers iterate.
	 */
	public static LinkedHashMap<String, String> getFontShowNameList() {
		LinkedHashMap<String, String> fontList = new LinkedHashMap<String, String>();
		fontList.put("DancingScript", "DancingScript-Regular");
		fontList.put("Arial", "Arial");
		fontList.put("思源黑體", "NotoSansCJKtc-Thin");
		fontList.put("AlexBrush", "AlexBrush-Regular");
		fontList.put("Allura", "Allura-Regular");
		fontList.put("Black Jack", "black_jack");
		fontList.put("ComicRelief", "ComicRelief");
		fontList.put("Courier Prime", "Courier_Prime");
		fontList.put("Courier", "Courier");
		fontList.put("DejaVuSansMono", "DejaVuSansMono");
		fontList.put("DroidSansMono", "DroidSansMono");
		fontList.put("Helvetica", "Helvetica");
		fontList.put("Heiti", "heiti");
		fontList.put("Garton", "Garton");
		fontList.put("Gondola SD Swash", "Gondola_SD_Swash");
		fontList.put("Gondola SD", "Gondola_SD");
		fontList.put("Kells SD", "Kells_SD");
		fontList.put("Kaiti", "kaiti");
		fontList.put("Kangha", "kangha");
		fontList.put("Times New Roman", "Times_New_Roman");
		fontList.put("Songti", "songti");
		fontList.put("Papyrus", "Papyrus");
		return fontList;

	}

	/**
	 * Returns a Typeface for the family and style. Bundled names are matched first,
	 * case-insensitively, and served from ourTfMap or loaded once from the font asset folder; for
	 * these, bold and italic play no part. Other names go through realFontFamilyName and the
	 * per-style cache in ourTypefaces.
	 */
	public static Typeface typeface(Context context, String fontFamily, boolean bold, boolean italic) {
		// Created lazily so the asset cache exists before any branch below reads it.
		if(ourTfMap == null){
			ourTfMap = new HashMap<String, Typeface>();
		}
		// Each bundled branch follows one pattern: return the cached Typeface, or load the asset,
		// cache it under the canonical name and return it.
		if (fontFamily.equalsIgnoreCase("AlexBrush-Regular")) {
			Typeface tf = ourTfMap.get("AlexBrush-Regular");
			if(tf != null){
				return tf;
			}
			Typeface typeface = Typeface.createFromAsset(context.getAssets(), "font/AlexBrush-Regular.ttf");
			ourTfMap.put("AlexBrush-Regular", typeface);
			return typeface;
		}
		if (fontFamily.equalsIgnoreCase("Allura-Regular")) {
			Typeface tf = ourTfMap.get("Allura-Regular");
			if(tf != null){
				return tf;
			}
			Typeface typeface = Typeface.createFromAsset(context.getAssets(), "font/Allura-Regular.ttf");
			ourTfMap.put("Allura-Regular", typeface);
			return typeface;
		}
		if (fontFamily.equalsIgnoreCase("black_jack")) {
			Typeface tf = ourTfMap.get("black_jack");
			if(tf != null){
				return tf;
			}
			Typeface typeface = Typeface.createFromAsset(context.getAssets(), "font/black_jack.ttf");
			ourTfMap.put("black_jack", typeface);
			return typeface;
		}
		if (fontFamily.equalsIgnoreCase("ComicRelief")) {
			Typeface tf = ourTfMap.get("ComicRelief");
			if(tf != null){
				return tf;
			}
			Typeface typeface = Typeface.createFromAsset(context.getAssets(), "font/ComicRelief.ttf");
			ourTfMap.put("ComicRelief", typeface);
			return typeface;
		}
		if (fontFamily.equalsIgnoreCase("Courier_Prime")) {
			Typeface tf = ourTfMap.get("Courier_Prime");
			if(tf != null){
				return tf;
			}
			Typeface typeface = Typeface.createFromAsset(context.getAssets(), "font/Courier_Prime.ttf");
			ourTfMap.put("Courier_Prime", typeface);
			return typeface;
		}
		if (fontFamily.equalsIgnoreCase("DejaVuSansMono")) {
			Typeface tf = ourTfMap.get("DejaVuSansMono");
			if(tf != null){
				return tf;
			}
			Typeface typeface = Typeface.createFromAsset(context.getAssets(), "font/DejaVuSansMono.ttf");
			ourTfMap.put("DejaVuSansMono", typeface);
			return typeface;
		}
		if (fontFamily.equalsIgnoreCase("DroidSansMono")) {
			Typeface tf = ourTfMap.get("DroidSansMono");
			if(tf != null){
				return tf;
			}
			Typeface typeface = Typeface.createFromAsset(context.getAssets(), "font/DroidSansMono.ttf");
			ourTfMap.put("DroidSansMono", typeface);
			return typeface;
		}
		if (fontFamily.equalsIgnoreCase("Helvetica")) {
			Typeface tf = ourTfMap.get("Helvetica");
			if(tf != null){
				return tf;
			}
			Typeface typeface = Typeface.createFromAsset(context.getAssets(), "font/Helvetica.ttf");
			ourTfMap.put("Helvetica", typeface);
			return typeface;
		}
		if (fontFamily.equalsIgnoreCase("heiti")) {
			Typeface tf = ourTfMap.get("heiti");
			if(tf != null){
				return tf;
			}
			Typeface typeface = Typeface.createFromAsset(context.getAssets(), "font/heiti.ttf");
			ourTfMap.put("heiti", typeface);
			return typeface;
		}
		if (fontFamily.equalsIgnoreCase("Garton")) {
			Typeface tf = ourTfMap.get("Garton");
			if(tf != null){
				return tf;
			}
			Typeface typeface = Typeface.createFromAsset(context.getAssets(), "font/Garton.ttf");
			ourTfMap.put("Garton", typeface);
			return typeface;
		}
		if (fontFamily.equalsIgnoreCase("Gondola_SD_Swash")) {
			Typeface tf = ourTfMap.get("Gondola_SD_Swash");
			if(tf != null){
				return tf;
			}
			Typeface typeface = Typeface.createFromAsset(context.getAssets(), "font/Gondola_SD_Swash.ttf");
			ourTfMap.put("Gondola_SD_Swash", typeface);
			return typeface;
		}
		if (fontFamily.equalsIgnoreCase("Gondola_SD")) {
			Typeface tf = ourTfMap.get("Gondola_SD");
			if(tf != null){
				return tf;
			}
			Typeface typeface = Typeface.createFromAsset(context.getAssets(), "font/Gondola_SD.ttf");
			ourTfMap.put("Gondola_SD", typeface);
			return typeface;
		}
		if (fontFamily.equalsIgnoreCase("Kells_SD")) {
			Typeface tf = ourTfMap.get("Kells_SD");
			if(tf != null){
				return tf;
			}
			Typeface typeface = Typeface.createFromAsset(context.getAssets(), "font/Kells_SD.ttf");
			ourTfMap.put("Kells_SD", typeface);
			return typeface;
		}
		if (fontFamily.equalsIgnoreCase("kaiti")) {
			Typeface tf = ourTfMap.get("kaiti");
			if(tf != null){
				return tf;
			}
			Typeface typeface = Typeface.createFromAsset(context.getAssets(), "font/kaiti.ttf");
			ourTfMap.put("kaiti", typeface);
			return typeface;
		}
		if (fontFamily.equalsIgnoreCase("kangha")) {
			Typeface tf = ourTfMap.get("kangha");
			if(tf != null){
				return tf;
			}
			Typeface typeface = Typeface.createFromAsset(context.getAssets(), "font/kangha.ttf");
			ourTfMap.put("kangha", typeface);
			return typeface;
		}
		if (fontFamily.equalsIgnoreCase("songti")) {
			Typeface tf = ourTfMap.get("songti");
			if(tf != null){
				return tf;
			}
			Typeface typeface = Typeface.createFromAsset(context.getAssets(), "font/songti.ttf");
			ourTfMap.put("songti", typeface);
			return typeface;
		}
		// Several aliases share one cache entry: monospace and Courier both resolve to the Courier
		// asset, and later branches do the same for fantasy, Noto Sans and Times New Roman.
		if (fontFamily.equalsIgnoreCase("monospace") ||
				fontFamily.equalsIgnoreCase("Courier")) {
			Typeface tf = ourTfMap.get("Courier");
			if(tf != null){
				return tf;
			}
			Typeface typeface = Typeface.createFromAsset(context.getAssets(), "font/Courier.ttf");
			ourTfMap.put("Courier", typeface);
			return typeface;
		}
		if (fontFamily.equalsIgnoreCase("fantasy") ||
				fontFamily.equalsIgnoreCase("Papyrus")) {
			Typeface tf = ourTfMap.get("Papyrus");
			if(tf != null){
				return tf;
			}
			Typeface typeface = Typeface.createFromAsset(context.getAssets(), "font/Papyrus.ttf");
			ourTfMap.put("Papyrus", typeface);
			return typeface;
		}
		if (fontFamily.equalsIgnoreCase("NotoSansCJKtc-Thin") ||
				fontFamily.equalsIgnoreCase("Noto Sans")){
			Typeface tf = ourTfMap.get("NotoSansCJKtc-Thin");
			if(tf != null){
				return tf;
			}
			// The only bundled font loaded from an .otf asset.
			Typeface typeface = Typeface.createFromAsset(context.getAssets(), "font/NotoSansCJKtc-Thin.otf");
			ourTfMap.put("NotoSansCJKtc-Thin", typeface);
			return typeface;
		}
		if (fontFamily.equalsIgnoreCase("Times New Roman") ||
				fontFamily.equalsIgnoreCase("Times_New_Roman")) {
			Typeface tf = ourTfMap.get("Times_New_Roman");
			if (tf != null) {
				return tf;
			}
			Typeface typeface = Typeface.createFromAsset(context.getAssets(), "font/Times_New_Roman.ttf");
			ourTfMap.put("Times_New_Roman", typeface);
			return typeface;
		}
		if (fontFamily.equalsIgnoreCase("Arial")){
			Typeface tf = ourTfMap.get("Arial");
			if(tf != null){
				return tf;
			}
			Typeface typeface = Typeface.createFromAsset(context.getAssets(), "font/Arial.ttf");
			ourTfMap.put("Arial", typeface);
			return typeface;
		}
		if (fontFamily.equalsIgnoreCase("DancingScript-Regular")){
			Typeface tf = ourTfMap.get("DancingScript-Regular");
			if(tf != null){
				return tf;
			}
			Typeface typeface = Typeface.createFromAsset(context.getAssets(), "font/DancingScript-Regular.ttf");
			ourTfMap.put("DancingScript-Regular", typeface);
			return typeface;
		}
		// Only names not matched above reach this point, so the result is a scanned family, serif,
		// sans-serif, monospace or defaultfont.
		fontFamily = realFontFamilyName(fontFamily);

		// Style slot: bold adds 1 and italic adds 2, so regular is 0, bold 1, italic 2 and bold
		// italic 3, matching the order of the File arrays in the font map.
		final int idx = (bold ? 1 : 0) + (italic ? 2 : 0);
		Typeface[] tfs = ourTypefaces.get(fontFamily);
		// The first request for a family creates its four empty slots.
		if (tfs == null) {
			tfs = new Typeface[4];
			ourTypefaces.put(fontFamily, tfs);
		}
		Typeface tf = tfs[idx];
		if (tf == null) {
			final File[] files = getFontMap(false).get(fontFamily);
			try {
				if (files != null) {
					// Falls back to the first available style only when the requested slot has no
					// file; the fallback is also stored in that style's own slot so later requests
					// reuse it.
					if (files[idx] != null) {
						tf = Typeface.createFromFile(files[idx]);
					} else {
						// fall back to the first available style of this family
						for (int i = 0; i < 4; ++i) {
							if (files[i] != null) {
								if (tfs[i] == null) {
									tf = Typeface.createFromFile(files[i]);
								} else {
									tf = tfs[i];
								}
								tfs[i] = tf;
								break;
							}
						}
					}
				}
			} catch (Throwable thr) {
			}
			// Any failure while reading font files is swallowed, leaving tf null. With no usable
			// file, the platform builds the typeface from the family name plus style bits; for
			// example, bold and italic give Typeface.BOLD | Typeface.ITALIC.
			if (tf == null) {
				int style = Typeface.NORMAL;
				if (bold) {
					style |= Typeface.BOLD;
				}
				if (italic) {
					style |= Typeface.ITALIC;
				}
				tf = Typeface.create(fontFamily, style);
			}
			// Caches whatever was produced, so file lookup and creation happen once per family and
			// style until clearFontCache.
			tfs[idx] = tf;
		}
		return tf;
	}

	/**
	 * Drops the per-style cache and the scanned file set, so the next getFontMap call rescans the
	 * directories and rebuilds the map; asset typefaces in ourTfMap stay cached.
	 */
	public static void clearFontCache() {
		ourTypefaces.clear();
		ourFileSet = null;
	}
}
