/*
 * Keeps a few reader settings, an annotation flag and three note-picker integers, in the private
 * "MS_SETTINGS" preferences file behind a process-wide instance. Each public getter and setter
 * wraps a private typed helper, swallows any exception and falls back to a default, so callers
 * never see a failure.
 */
package com.symetor.maestro.widgets;

import android.content.Context;
import android.content.SharedPreferences;

public class PMTSharedPreferences {
	private static PMTSharedPreferences mInstance;

	/**
	 * Double-checked locking builds the instance once, and the Context passed on that first call
	 * is the one whose preferences are used from then on.
	 */
	public static PMTSharedPreferences getInstance(Context context) {
		if (mInstance == null) {
			synchronized (PMTSharedPreferences.class) {
				if (mInstance == null) {
					mInstance = new PMTSharedPreferences(context);
				}
			}
		}
		return mInstance;
	}

	private SharedPreferences pref;

	private static final String MY_PREFS_NAME = "MS_SETTINGS";
	private static final String ANNOTATIONTRIPS = "annotation_trips";
	private static final String NOTESNEWCOLORPICKER = "newcolorpicker";
	private static final String NOTESSIZECOLORPICKER = "sizecolorpicker";
	private static final String NOTESDASHCOLORPICKER = "dashcolorpicker";
	
	public PMTSharedPreferences(Context context) {
		pref = context.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
	}   
    
    public void saveAnnotationTrips(boolean val){
    	try{
    		saveBooelanValue(ANNOTATIONTRIPS, val);
    	}catch(Exception ex){}
    }
    
    public boolean getAnnotationTrips(){
    	try{
    		return getBooelanValue(ANNOTATIONTRIPS);
    	}catch(Exception ex){}
		// Reached only when reading throws; together with the true default in getBooelanValue, the
		// flag reads as true until false is saved.
		return true;
    } 
    
    public void saveNewColorPicker(int NewColor){
    	try{
    		saveIntValue(NOTESNEWCOLORPICKER, NewColor);
    	}catch(Exception ex){}
    }
    
    public int getNewColorPicker(){
    	int NewColor = 0;
    	try{
    		NewColor = getIntValue(NOTESNEWCOLORPICKER);
    	}catch(Exception ex){}
    	
    	// A stored 0 and an absent key both read as 0, so saving 0 reads back as this default
    	// instead.
    	if(0 == NewColor)
    		NewColor = 0x91FFDF00;
    	
		return NewColor;
    }
    
    public void saveSizeColorPicker(int NewSize){
    	try{
    		saveIntValue(NOTESSIZECOLORPICKER, NewSize);
    	}catch(Exception ex){}
    }
    
    public int getSizeColorPicker(){
    	int NewSize = 0;
    	try{
    		NewSize = getIntValue(NOTESSIZECOLORPICKER);
    	}catch(Exception ex){}
    	
    	// Same rule as the colour: saving 0 yields 10 on the next read.
    	if(0 == NewSize)
    		NewSize = 10;
    	
		return NewSize;
    }
    
    public void saveDashColorPicker(int NewDash){
    	try{
    		saveIntValue(NOTESDASHCOLORPICKER, NewDash);
    	}catch(Exception ex){}
    }
    
    public int getDashColorPicker(){
    	int NewDash = 0;
    	try{
    		NewDash = getIntValue(NOTESDASHCOLORPICKER);
    	}catch(Exception ex){}
		return NewDash;
    }
   
    private void saveBooelanValue(String key, boolean value)
	{
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(key, value);
		// commit writes synchronously on the calling thread, so each save blocks until the
		// preferences are stored.
		editor.commit();
	}
    
    private boolean getBooelanValue(String key)
	{
		return pref.getBoolean(key, true);
	}
    
    private void saveIntValue(String key, int value){
    	SharedPreferences.Editor editor = pref.edit();
		editor.putInt(key, value);
		editor.commit();
    }
    
    private int getIntValue(String key)
	{
		return pref.getInt(key, 0);
	}
    
    private void saveLongValue(String key, long value){
    	SharedPreferences.Editor editor = pref.edit();
		editor.putLong(key, value);
		editor.commit();
    }
    
    private long getLongValue(String key)
	{
    	return pref.getLong(key, 0);
	}
}
