/*
 * Converts legacy "&"-separated animation records into the ";"-separated form that
 * comic_anim.splitPostion and addAnimSet parse. convertAction handles each record separately. It
 * cleans and parses the numeric fields and builds a header from fields 0–2 and 6–9. It then turns
 * each pair of consecutive 7-field key frames into one alpha, scale, rotate and translate step,
 * calling rate for the scale pivot values. Any parse failure makes the whole call return null
 * instead of a partial array.
 */
package com.cydenix.joyreader.comic;

import android.content.Context;
import android.util.Log;

public class ChangeData {
	//convert old data to new data
		public static String[] convertAction(String[] action, Context context)
		{
	    	// Each output entry looks like
	    	// "f0,f1,f2,t6,t7,t8,t9;alpha,...;scale,...;rotate,...;translate,...;", where f are
	    	// raw text fields and t are parsed floats; error_line keeps the record being processed
	    	// so the failure log can name it.
	    	String[] newAction = null; 
	    	String error_line = "";
	    	try {
	    		newAction = new String[action.length];
		    	for(int i = 0 ;i < action.length ;i++)
		    	{
		    		error_line = action[i];
		    		String action_anim_ = "";
		    		String action_anim_alpha_ = "";
		    		String action_anim_transtale_ = "";
		    		String action_anim_type_ = "";
		    		String action_anim_path_ = "";
		    		String[] action_anim = action[i].split("&");
		    		// Records with fewer than 10 fields are replaced by a default record whose
		    		// field 1 is -1 and whose other fields are zero; that record then takes the
		    		// single-frame path.
		    		if(action_anim.length < 10)
		    			action_anim = "-1&0&0&0&0&0&0&0&0&0".split("&");
		    		
		    		
		    		float[] action_anim_temp = new float[action_anim.length];
		    		// Only fields from index 3 are numeric, while fields 0–2 are copied as text;
		    		// each numeric field has doubled ".0" forms, spaces and one Unicode character
		    		// stripped before parsing, so "1.0.0" becomes "1.0" and an empty field becomes
		    		// "0".
		    		for(int j = 3 ;j < action_anim.length;j++)
		            {
		                if(action_anim[j].endsWith(".0.0"))
		                {
		                    action_anim[j] = action_anim[j].replace(".0.0", ".0");
		                }
		                if(action_anim[j].startsWith("0.0."))
		                {
		                    action_anim[j] = action_anim[j].replace("0.0.", "0.");
		                }

		                if(action_anim[j].equals(""))
		                {
		                    action_anim[j] = "0";
		                }
		                action_anim[j] = action_anim[j].replace(" ", "");
		                action_anim[j] = action_anim[j].replace("\uFE63", "");

		                // Float.valueOf throws NumberFormatException on anything still malformed,
		                // and the catch below turns that into a null result.
		                action_anim_temp[j] = Float.valueOf(action_anim[j]).floatValue();
		            }
		    		
		    		
		    		// Header used for multi-frame records; the single-frame branch rebuilds it
		    		// with field 1 forced to -1.
		    		action_anim_ = 	action_anim[0] + "," + action_anim[1] + "," + action_anim[2] + "," +action_anim_temp[6]+","+action_anim_temp[7]+","+action_anim_temp[8]+","+action_anim_temp[9]+";";
		    		
		    		action_anim_alpha_ = "alpha";
		    		action_anim_type_ = "scale";
		            action_anim_path_ = "rotate";
		            action_anim_transtale_ = "translate";
		            // Each key frame is 7 numbers after the 3 leading fields, so times counts
		            // whole frames: 17 fields give len 14 and times 2 (one transition), while 10
		            // to 16 fields give times 1.
		            int len = action_anim_temp.length - 3;
		            int times = len / 7;
		            
		            if(times <= 1)//single key frame
		         	{
		            	action_anim_ = action_anim[0] + ",-1," + action_anim[2] + "," +action_anim_temp[6]+","+action_anim_temp[7]+","+action_anim_temp[8]+","+action_anim_temp[9]+";";
		            	
		            
		            	// A single frame yields one zero-duration step per effect, starting at
		            	// field 3: alpha held at field 4, rotation held at field 5, scale 1 with
		            	// pivot 0.5,0.5, and no translation.
		            	float time  = 0;
	                    time += action_anim_temp[3];
		                action_anim_alpha_ += ","+time+","+0+"," +action_anim_temp[4]+","+action_anim_temp[4];
		                action_anim_path_ += ","+time+","+0+"," +action_anim_temp[5]+","+action_anim_temp[5];
		                action_anim_type_ += ","+time+","+0+",1,1,0.5,0.5";
		                action_anim_transtale_ += ","+time+","+0+",0,0";
		         	}
		            else {//2+ key frame animation
		            	float x_ = 1,y_ = 1;
		            	float time = 0f;
		            	// each key frame holds 7 values starting at index 3; one entry per transition to the next frame
	                    for(int k = 0 ; k < times - 1 ;k++)
	                    {
	                    	int pos = 7*k;
	                    	// Start offsets add up field 3 of each frame, while each duration is
	                    	// field 3 of the next frame (index 10+pos); alpha runs from frame k's
	                    	// field 4 to frame k+1's field 4, and rotation is the difference of
	                    	// field 5.
	                    	time += action_anim_temp[3+pos];
	                    	action_anim_alpha_ += ","+time+","+action_anim_temp[10+pos];
	                        action_anim_alpha_ += ","+action_anim_temp[4+pos]+","+action_anim_temp[11+pos];

	                        action_anim_path_ += ","+time+","+action_anim_temp[10+pos];
	                        action_anim_path_ += ",0,"+(action_anim_temp[12+pos]-action_anim_temp[5+pos]);

	                        action_anim_type_ += ","+time+","+action_anim_temp[10+pos];
	                        // Scale factors are the next frame's fields 8 and 9 divided by this
	                        // frame's; a zero divisor is replaced by 0.01, so a change from 0 to
	                        // 50 gives 5000.
	                        if(action_anim_temp[8+pos] != 0)
	                        	x_ = action_anim_temp[15+pos]/action_anim_temp[8+pos];
	                        else x_ = action_anim_temp[15+pos]/0.01f;
	                    	
	                    	if(action_anim_temp[9+pos] != 0)
	                    		y_ = action_anim_temp[16+pos]/action_anim_temp[9+pos];
	                    	else y_ = action_anim_temp[16+pos]/0.01f;
	                    	
	                        
	                        action_anim_type_ += ","+x_+","+y_;
	                        // Pivot values come from rate, using fields 6 and 8 of both frames for
	                        // x and fields 7 and 9 for y.
	                        action_anim_type_ += ","+rate(action_anim_temp[6+pos],action_anim_temp[8+pos],action_anim_temp[13+pos],action_anim_temp[15+pos])+","+rate(action_anim_temp[7+pos],action_anim_temp[9+pos],action_anim_temp[14+pos],action_anim_temp[16+pos]);

	                        action_anim_transtale_ += ","+time+","+action_anim_temp[10+pos];
	                        // Translation is the change in fields 6 and 7 between the two frames;
	                        // comic_anim later multiplies it by a zoom factor.
	                        action_anim_transtale_ += ","+(action_anim_temp[13+pos]-action_anim_temp[6+pos])+","+(action_anim_temp[14+pos]-action_anim_temp[7+pos]);
	                    }
		            }
		            action_anim_ += action_anim_alpha_+";"+action_anim_type_+";"+action_anim_path_+";"+action_anim_transtale_+";";
		    		
		            newAction[i] = action_anim_;
		    	}
	    	} catch (Exception e) {
	    		// A failure in any record discards every converted record and returns null.
	    		Log.d("debug_pmt", "error_line::  " + error_line + " \nExcpetion::" + e);
	    		return null;
			}
	    	return newAction;
		}
	
	/**
	 * Computes diff = tx - ftx_, then data = (tp*tx - style*ftx_)/diff - style, then data/tx; for
	 * example tp=10, ftx_=100, style=20, tx=200 gives diff 100, data -20 and a result of -0.1.
	 * Float division by zero does not throw, so the values are computed before the check, which
	 * returns 0 whenever diff or data is 0.
	 */
	public static float rate(float tp, float ftx_, float style, float tx) {
        float diff = tx - ftx_;
        float data = (tp * tx - style * ftx_) / diff - style;

        float rate = data/tx;

        if(diff != 0 && data !=0)
        {
            return rate;
        }
        else return 0;
    }
}
