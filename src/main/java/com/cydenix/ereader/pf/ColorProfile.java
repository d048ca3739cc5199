/*
 * Builds and caches named reader color schemes. Each scheme is a set of color and wallpaper
 * options keyed "name:Part" under the "Colors" group. The constructor picks hard-coded hex colors
 * by name. For the built-in names it then replaces them with entries from a string-array resource.
 * Any other name takes its colors from SharedPref. get() keeps one instance per name in a static
 * map, and the static setters fetch that shared instance and swap individual options on it.
 * hextoRGB_array turns a hex string into the packed value plus its red, green and blue bytes,
 * which feed the hex-based options.
 */
package com.cydenix.ereader.pf;

import android.content.res.Resources;

import com.cydenix.ereader.EPUBReader;
import com.cydenix.ereader.libs.SharedPref;
import com.cydenix.ereader.pz.ZLColor;
import com.cydenix.ereader.pz.ZLColorOption;
import com.cydenix.ereader.pz.ZLIntegerOption;
import com.cydenix.ereader.pz.ZLStringOption;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class ColorProfile {
	public static final String CUSTOM = "custom";
	public static final String DAY = "defaultLight";
	public static final String NIGHT = "defaultDark";

	public static final String THEME1 = "theme1";
	public static final String THEME2 = "theme2";
	public static final String THEME3 = "theme3";
	public static final String THEME4 = "theme4";
	public static final String THEME5 = "theme5";
	public static final String THEME6 = "theme6";
	public static final String THEME7 = "theme7";
	public static final String THEME8 = "theme8";
	public static final String THEME9 = "theme9";
	public static final String NEWTHEME = "newTheme";
	public static final String THEME = "theme";
	public static final String TEXTCOLOR = "textcolor";
	/**
	 * Scratch fields written by hextoRGB (r, g, b) and hextoRGBText (r1, g1, b1); both write
	 * color, so it holds whichever of the two ran last.
	 */
	public int r, g, b, color, r1, g1, b1;	
	public ZLStringOption WallpaperOption;
	public ZLStringOption WallpaperTopOption;
	public ZLStringOption WallpaperLeftOption;
	public ZLStringOption WallpaperRightOption;
	public ZLStringOption WallpaperBottomOption;
	public ZLColorOption BackgroundOption;
	public ZLColorOption HeaderOption;
	public ZLColorOption TitleOption;
	public ZLColorOption FooterOption;
	public ZLColorOption SelectionBackgroundOption;
	public ZLColorOption SelectionForegroundOption;
	public ZLColorOption HighlightingOption;
	public ZLColorOption RegularTextOption;
	public ZLColorOption HyperlinkTextOption;
	public ZLColorOption VisitedHyperlinkTextOption;
	public ZLColorOption FooterFillOption;
	private Resources res = null;
	private String packageName = null;
	public final String Name;

	/**
	 * Filled at most once, by the first names() call that finds it empty; nothing here removes
	 * entries, so later changes to the scheme count are not picked up.
	 */
	private static final ArrayList<String> ourNames = new ArrayList<String>();
	/**
	 * Cache behind get(): one profile per name, so every caller and setter for a name shares the
	 * same object.
	 */
	private static final HashMap<String,ColorProfile> ourProfiles = new HashMap<String,ColorProfile>();

	/**
	 * With NumberOfSchemes at 0 the list is just DAY and NIGHT; with a count n it reads Scheme0 to
	 * Scheme(n-1), and a missing entry becomes "". Callers get a read-only view of the cached
	 * list.
	 */
	public static List<String> names() {
		if (ourNames.isEmpty()) {
			final ZLIntegerOption numberOption = new ZLIntegerOption("Colors", "NumberOfSchemes", 0);
			final int num = numberOption.getValue();
			if (num == 0) {
				ourNames.add(DAY);
				ourNames.add(NIGHT);
			} else {
				for (int i = 0; i < num; ++i) {
					ourNames.add(new ZLStringOption("Colors", "Scheme" + i, "").getValue());
				}
			}
		}
		return Collections.unmodifiableList(ourNames);
	}

	/**
	 * Creates and registers a profile on first request, so changes made through the static setters
	 * are visible to anyone already holding the instance.
	 */
	public static ColorProfile get(String name) {
		ColorProfile profile = ourProfiles.get(name);
		if (profile == null) {
			profile = new ColorProfile(name);
			ourProfiles.put(name, profile);
		}
		return profile;
	}

	public ColorProfile(String name) {
		Name = name;
		// Each color array holds the packed value at index 0 and red, green, blue at indices 1 to
		// 3; only 1 to 3 reach createOption.
		String colorArrayName = "";
		int[] headerColorArray = new int[4];
		int[] titleColorArray = new int[4];
		int[] backgroundColorArray = new int[4];
		int[] textColorArray = new int[4];		
		int[] footerColorArray = new int[4];
		String wallPaperPath="";
		String WallpaperTop="";
		String WallpaperLeft="";
		String WallpaperRight="";
		String WallpaperBottom="";
		if(DAY.equals(name)){
			colorArrayName = "day";
			headerColorArray = hextoRGB_array("b2afa8");
			titleColorArray = hextoRGB_array("806855");	    		
			backgroundColorArray = hextoRGB_array("faf6ed");
			textColorArray = hextoRGB_array("333333");		    		
			footerColorArray = hextoRGB_array("b2afa8");
		}else if(NIGHT.equals(name)){
			colorArrayName = "night";
			headerColorArray = hextoRGB_array("333333");
			titleColorArray = hextoRGB_array("595959");	    		
			backgroundColorArray = hextoRGB_array("0d0d0d");
			textColorArray = hextoRGB_array("4c4c4c");		    		
			footerColorArray = hextoRGB_array("333333");
		}else if(THEME1.equals(name)){
			colorArrayName = "style1";
			headerColorArray = hextoRGB_array("b2afa8");
			titleColorArray = hextoRGB_array("806855");	    		
			backgroundColorArray = hextoRGB_array("faf6ed");
			textColorArray = hextoRGB_array("333333");		    		
			footerColorArray = hextoRGB_array("b2afa8");
		}else if(THEME2.equals(name)){
			colorArrayName = "style2";
			headerColorArray = hextoRGB_array("7fa088");
			titleColorArray = hextoRGB_array("2e4f36");	    		
			backgroundColorArray = hextoRGB_array("d5efd2");
			textColorArray = hextoRGB_array("22482c");		    		
			footerColorArray = hextoRGB_array("7fa088");
		}else if(THEME3.equals(name)){
			colorArrayName = "style3";
			headerColorArray = hextoRGB_array("a5846c");
			titleColorArray = hextoRGB_array("6b391e");	    		
			backgroundColorArray = hextoRGB_array("5e432e");
			textColorArray = hextoRGB_array("5e432e");		    		
			footerColorArray = hextoRGB_array("a5846c");
		}else if(THEME4.equals(name)){
			colorArrayName = "style4";
			headerColorArray = hextoRGB_array("3b4c59");
			titleColorArray = hextoRGB_array("3b586c");	    		
			backgroundColorArray = hextoRGB_array("001f2d");
			textColorArray = hextoRGB_array("415766");		    		
			footerColorArray = hextoRGB_array("3b4c59");
		}else if(THEME5.equals(name)){
			colorArrayName = "style5";
			headerColorArray = hextoRGB_array("839c77");
			titleColorArray = hextoRGB_array("415932");	    		
			backgroundColorArray = hextoRGB_array("1b310e");
			textColorArray = hextoRGB_array("1b310e");		    		
			footerColorArray = hextoRGB_array("839c77");
		}else if(THEME6.equals(name)){
			colorArrayName = "style6";
			headerColorArray = hextoRGB_array("745b4a");
			titleColorArray = hextoRGB_array("977868");	    		
			backgroundColorArray = hextoRGB_array("9e7c64");
			textColorArray = hextoRGB_array("9e7c64");		    		
			footerColorArray = hextoRGB_array("745b4a");
		}else if(THEME7.equals(name)){
			colorArrayName = "style7";
			headerColorArray = hextoRGB_array("cc7e94");
			titleColorArray = hextoRGB_array("982938");	    		
			backgroundColorArray = hextoRGB_array("801634");
			textColorArray = hextoRGB_array("801634");		    		
			footerColorArray = hextoRGB_array("cc7e94");
		}else if(THEME8.equals(name)){
			colorArrayName = "style8";
			headerColorArray = hextoRGB_array("333333");
			titleColorArray = hextoRGB_array("595959");	    		
			backgroundColorArray = hextoRGB_array("0d0d0d");
			textColorArray = hextoRGB_array("4c4c4c");		    		
			footerColorArray = hextoRGB_array("333333");
		}
		else {
			colorArrayName = "custom";
			headerColorArray = hextoRGB_array(SharedPref.readData("custom_Text_color", "000000"));
			titleColorArray = hextoRGB_array(SharedPref.readData("custom_Text_color", "000000"));	    		
			backgroundColorArray = hextoRGB_array(SharedPref.readData("custom_background_color", "FFFFFF"));
			textColorArray = hextoRGB_array(SharedPref.readData("custom_Text_color", "000000"));		    		
			footerColorArray = hextoRGB_array(SharedPref.readData("custom_Text_color", "000000"));	 
		}
		// res and packageName are per-instance fields that start null, so these lookups run for
		// every new profile, and EPUBReader.context must already be set.
		if(null==res){
			res = EPUBReader.context.getResources();
		}
		if(null == packageName){
			packageName= EPUBReader.context.getPackageName();
		}if(!colorArrayName.equals("custom")){
			int resID = res.getIdentifier(colorArrayName, "array", packageName);
			wallPaperPath = res.getStringArray(resID)[2];
			headerColorArray =  hextoRGB_array((res.getStringArray(resID)[3]));
			titleColorArray =  hextoRGB_array((res.getStringArray(resID)[4]));	    		
			backgroundColorArray =  hextoRGB_array((res.getStringArray(resID)[5]));
			textColorArray =  hextoRGB_array((res.getStringArray(resID)[6]));		    		
			footerColorArray =  hextoRGB_array((res.getStringArray(resID)[7]));
			WallpaperTop = res.getStringArray(resID)[8];
			WallpaperLeft = res.getStringArray(resID)[9];
			WallpaperRight = res.getStringArray(resID)[10];
			WallpaperBottom = res.getStringArray(resID)[11];
		}
		// The wallpaper paths are empty strings unless the resource branch filled them, so
		// custom-colored profiles start with "".
		WallpaperOption = new ZLStringOption("Colors", name + ":Wallpaper", wallPaperPath);
		WallpaperTopOption = new ZLStringOption("Colors", name + ":TopWallpaper", WallpaperTop);
		WallpaperLeftOption = new ZLStringOption("Colors", name + ":LeftWallpaper", WallpaperLeft);
		WallpaperRightOption = new ZLStringOption("Colors", name + ":RightWallpaper", WallpaperRight);
		WallpaperBottomOption = new ZLStringOption("Colors", name + ":BottomWallpaper", WallpaperBottom);
		BackgroundOption = createOption(name, "Background", backgroundColorArray[1], backgroundColorArray[2], backgroundColorArray[3]);
		HeaderOption =  createOption(name,"HEADER", headerColorArray[1], headerColorArray[2], headerColorArray[3]);
		TitleOption = createOption(name,"TITLE", titleColorArray[1], titleColorArray[2], titleColorArray[3]);
		FooterOption = createOption(name,"FOOTER", footerColorArray[1], footerColorArray[2], footerColorArray[3]);
		
		// The same fixed color serves both selection background and highlighting for every
		// profile, whatever its theme.
		int[] nightThemeSelectionBackgroundColorIntArray = hextoRGB_array("8AD04D");
		SelectionBackgroundOption = createOption(name, "SelectionBackground", nightThemeSelectionBackgroundColorIntArray[1], nightThemeSelectionBackgroundColorIntArray[2], nightThemeSelectionBackgroundColorIntArray[3]);
		SelectionForegroundOption = createOption(name, "SelectionForeground", 255, 255, 220);

		HighlightingOption = createOption(name, "Highlighting", nightThemeSelectionBackgroundColorIntArray[1], nightThemeSelectionBackgroundColorIntArray[2], nightThemeSelectionBackgroundColorIntArray[3]);

		RegularTextOption = createOption(name, "Text", textColorArray[1], textColorArray[2], textColorArray[3]);
		// Hyperlink and visited-hyperlink colors are fixed RGB triples shared by all profiles.
		HyperlinkTextOption =  createOption(name,"Hyperlink", 60, 139, 255);
		VisitedHyperlinkTextOption = createOption(name, "VisitedHyperlink", 200, 139, 255);
		// Footer fill reuses the footer color, so the two start equal.
		FooterFillOption = createOption(name, "FooterFillOption", footerColorArray[1], footerColorArray[2], footerColorArray[3]);


	}


	/**
	 * Builds the options for the new name first, then copies the eleven color values from profile.
	 * Wallpaper options are not copied and keep what this(name) gave them. The result is not
	 * placed in the get() cache.
	 */
	public ColorProfile(String name, ColorProfile profile) {
		this(name);

		BackgroundOption.setValue(profile.BackgroundOption.getValue());
		SelectionBackgroundOption.setValue(profile.SelectionBackgroundOption.getValue());
		SelectionForegroundOption.setValue(profile.SelectionForegroundOption.getValue());
		HighlightingOption.setValue(profile.HighlightingOption.getValue());	
		RegularTextOption.setValue(profile.RegularTextOption.getValue());
		HyperlinkTextOption.setValue(profile.HyperlinkTextOption.getValue());
		VisitedHyperlinkTextOption.setValue(profile.VisitedHyperlinkTextOption.getValue());
		FooterFillOption.setValue(profile.FooterFillOption.getValue());
		HeaderOption.setValue(profile.HeaderOption.getValue());
		TitleOption.setValue(profile.TitleOption.getValue());
		FooterOption.setValue(profile.FooterOption.getValue());
	}

	/**
	 * The key joins profile name and part, e.g. name "theme2" and "Text" give "theme2:Text" in
	 * group "Colors".
	 */
	private static ZLColorOption createOption(String name, String optionName, int R, int G, int B) {
		return new ZLColorOption("Colors", name + ":" + optionName, new ZLColor(R, G, B));
	}
	/**
	 * Each value is applied to the cached profile through get(), which creates it if absent.
	 * Header, title, footer and hyperlink colors are left as they were. Color strings may carry a
	 * leading '#'.
	 */
	public static void setNewTheme(String name,String wallpaper,String backgroundcolor,String selectionbackgroundcolor,String selectionforegroundcolor,String highlightingcolor,String regulartextcolor,String visitedhyperlinktextcolor
			,String footerfillcolor ,String topwallpaper,String leftwallpaper,String rightwallpaper,String bottomwallpaper) {
		setWallpaper(name, wallpaper);
		setTopWallpaper(name, topwallpaper);
		setLeftWallpaper(name, leftwallpaper);
		setRightWallpaper(name, rightwallpaper);
		setBottomWallpaper(name, bottomwallpaper);
		
		
		setBackGroundColor(name, backgroundcolor);
		setSelectionBackground(name, selectionbackgroundcolor);
		setSelectionForeground(name, selectionforegroundcolor);
		setHighlighting(name, highlightingcolor);

		setRegularText(name, regulartextcolor);
		setVisitedHyperlinkText(name, visitedhyperlinktextcolor);
		setFooterFill(name, footerfillcolor);
	}
	/**
	 * Swaps in a new option object on the shared profile; code still holding the previous
	 * WallpaperOption keeps the old object.
	 */
	public static void setWallpaper(String name,String wallpaper) {
		final ColorProfile profile = get(name);
		profile.WallpaperOption = new ZLStringOption("Colors", name + ":Wallpaper", wallpaper);
	}
	public static void setTopWallpaper(String name,String wallpaper) {
		final ColorProfile profile = get(name);
		profile.WallpaperTopOption = new ZLStringOption("Colors", name + ":TopWallpaper", wallpaper);
	}
	public static void setLeftWallpaper(String name,String wallpaper) {
		final ColorProfile profile = get(name);
		profile.WallpaperLeftOption = new ZLStringOption("Colors", name + ":LeftWallpaper", wallpaper);
	}
	public static void setRightWallpaper(String name,String wallpaper) {
		final ColorProfile profile = get(name);
		profile.WallpaperRightOption = new ZLStringOption("Colors", name + ":RightWallpaper", wallpaper);
	}
	public static void setBottomWallpaper(String name,String wallpaper) {
		final ColorProfile profile = get(name);
		profile.WallpaperBottomOption = new ZLStringOption("Colors", name + ":BottomWallpaper", wallpaper);
	}
	
	/**
	 * A non-hex string makes hextoRGB_array throw NumberFormatException. For example "#1B310E"
	 * becomes "1B310E", giving red 27, green 49, blue 14.
	 */
	public static void setBackGroundColor(String name,String color) {
		final ColorProfile profile = get(name);
		color = color.replace("#", "");
		int[] selectedBackgroundColor = hextoRGB_array(color);
		profile.BackgroundOption = createOption(name, "Background", selectedBackgroundColor[1], selectedBackgroundColor[2], selectedBackgroundColor[3]);
	}	
	
	public static void setSelectionBackground(String name,String color) {
		final ColorProfile profile = get(name);
		color = color.replace("#", "");
		int[] selectionBackgroundColor = hextoRGB_array(color);
		profile.SelectionBackgroundOption = createOption(name, "SelectionBackground", selectionBackgroundColor[1], selectionBackgroundColor[2], selectionBackgroundColor[3]);
	}
	public static void setSelectionForeground(String name,String color) {
		final ColorProfile profile = get(name);
		color = color.replace("#", "");
		int[] selectionForegroundColor = hextoRGB_array(color);
		profile.SelectionForegroundOption = createOption(name, "SelectionForeground", selectionForegroundColor[1], selectionForegroundColor[2], selectionForegroundColor[3]);
	}
	
	public static void setHighlighting(String name,String color) {
		final ColorProfile profile = get(name);
		color = color.replace("#", "");
		int[] highlightingforegroundColor = hextoRGB_array(color);
		profile.HighlightingOption = createOption(name, "Highlighting", highlightingforegroundColor[1], highlightingforegroundColor[2], highlightingforegroundColor[3]);
	}
	

	/**
	 * Uses the key part "Text", matching the one the constructor gives RegularTextOption.
	 */
	public static void setRegularText(String name,String color) {
		final ColorProfile profile = get(name);
		color = color.replace("#", "");
		int[] regularTextColor = hextoRGB_array(color);
		profile.RegularTextOption = createOption(name, "Text", regularTextColor[1], regularTextColor[2], regularTextColor[3]);
	}
	
	public static void setVisitedHyperlinkText(String name,String color) {
		final ColorProfile profile = get(name);
		color = color.replace("#", "");
		int[] visitedHyperlinkTextColor = hextoRGB_array(color);
		profile.VisitedHyperlinkTextOption = createOption(name, "VisitedHyperlink", visitedHyperlinkTextColor[1], visitedHyperlinkTextColor[2], visitedHyperlinkTextColor[3]);
	}
	/**
	 * Key part "FooterFillOption" matches the constructor, so both address the same stored entry.
	 */
	public static void setFooterFill(String name,String color) {
		final ColorProfile profile = get(name);
		color = color.replace("#", "");
		int[] FooterfillColor = hextoRGB_array(color);
		profile.FooterFillOption = createOption(name, "FooterFillOption", FooterfillColor[1], FooterfillColor[2], FooterfillColor[3]);
	}

	/**
	 * Parsing as long and then casting to int keeps the low 32 bits, so an 8-digit value with
	 * alpha parses too; r, g and b take bits 16-23, 8-15 and 0-7.
	 */
	public void hextoRGB(String hex) {
		color = (int) Long.parseLong(hex, 16);
		r = (color >> 16) & 0xFF;
		g = (color >> 8) & 0xFF;
		b = (color >> 0) & 0xFF;

	}
	/**
	 * Same parsing as hextoRGB, but the channels go into r1, g1 and b1, while color is overwritten
	 * all the same.
	 */
	public void hextoRGBText(String hex) {
		color = (int) Long.parseLong(hex, 16);
		r1 = (color >> 16) & 0xFF;
		g1 = (color >> 8) & 0xFF;
		b1 = (color >> 0) & 0xFF;
	}
	/**
	 * Example: "faf6ed" gives array[0] = 16447213 (0xFAF6ED), then 250, 246, 237. Any alpha byte
	 * stays only in array[0]. An empty or non-hex string throws NumberFormatException.
	 */
	public static int[] hextoRGB_array(String hex) {
		hex = hex.replace("#", "");
		int[] array = new int[4];
		array[0] = (int) Long.parseLong(hex, 16);
		array[1] = (array[0] >> 16) & 0xFF;
		array[2] = (array[0] >> 8) & 0xFF;
		array[3] = (array[0] >> 0) & 0xFF;
		return array;

	}
}
