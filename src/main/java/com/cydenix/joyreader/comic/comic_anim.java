/*
 * Builds Android view animations from the ";"-separated records produced by
 * ChangeData.convertAction, and scales rectangles to a fitted area. splitPostion runs first: it
 * parses one record's header into the static repeat, name and position fields and stores each
 * effect segment in a static string. addAnimSet then reads those strings to build anim_set[i]. All
 * state is static and shared, so the two calls for one record must not interleave with those for
 * another record. anim_set and anim_times must be allocated before indexing, and Pos and
 * computePos are separate helpers fitting into width by height minus 93.
 */
package com.cydenix.joyreader.comic;

import android.util.Log;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

public class comic_anim {
		/**
		 * Raw effect segment such as "alpha,t,d,from,to,..." set by splitPostion; an empty string
		 * means no effect of that kind.
		 */
		public static String anim_effect_alpha = "";
		public static String anim_effect_scale = "";
		public static String anim_effect_rotate = "";
		public static String anim_effect_translate = "";
		public static String anim_name = "";
	
		/**
		 * Header fields 3–6 of the last parsed record, truncated to int.
		 */
		public static int pos_x;
		public static int pos_y;
		public static int pos_width;
		public static int pos_height;
	
		/**
		 * One combined animation per index, rebuilt by addAnimSet.
		 */
		public static AnimationSet[] anim_set;
	
		/**
		 * Repeat value from header field 1: 0, -1, 1 or any other integer, which is also written
		 * to anim_times.
		 */
		public static int isRepeat;
		public static int[] anim_times;
		public static boolean isNoEffect;
		public static ImageView[] eff_img;
		public static void addAnimSet(int i, int effect_repeat, float locl_zoom)
		{
			isNoEffect = false;
			// An existing set at this index is cancelled and reset before it is replaced.
			if(anim_set[i]!=null)
			{
				anim_set[i].cancel();
				anim_set[i].reset();
			}
			anim_set[i] = new AnimationSet(true);
			// AnimationSet(true) shares this linear interpolator with the animations added to it.
			anim_set[i].setInterpolator(new LinearInterpolator());
			if(!anim_effect_alpha.equals(""))// 0
			{
							
				int duration_time = 0,f_time;
				float last_zoom = 1,c_zoom =1,local_fd = 1;
				AlphaAnimation anima;
				int time_position;
	
				// Values come in groups of 4 after the "alpha" label: start time and duration in
				// seconds (converted to ms), then from and to. A group is read only when the index
				// reaches a multiple of 4, so index 4 reads tokens 1–4 and index 8 reads tokens
				// 5–8; a trailing partial group is ignored.
				String[] alphaeffect = anim_effect_alpha.split(",");
				for(time_position = 1;time_position < alphaeffect.length ;time_position++)
				{
					if(time_position%4==0)
					{
						int current_effect_position = (time_position/4-1)*4;
						duration_time = (int)(Float.valueOf(alphaeffect[current_effect_position+1])*1000);
						f_time = (int)(Float.valueOf(alphaeffect[current_effect_position+2])*1000);
						
						float last_position = Float.valueOf(alphaeffect[current_effect_position+3]);
						float current_posion = Float.valueOf(alphaeffect[current_effect_position+4]);
						
						// Only the group read at index 4 starts from its own from-value; every
						// later group starts at 1.
						if(time_position != 4)
							local_fd = 1;
						else local_fd = last_position;
						
						// Each step's end value is the target divided by the product of earlier
						// step ends, so targets 0.5 then 0.25 give steps of 0.5 and 0.5, leaving
						// last_zoom at 0.25; a zero target on any but the last token becomes 0.01,
						// so later divisions never divide by zero.
						c_zoom = current_posion / last_zoom;
						
						// only the last step may fade out completely
						if(alphaeffect.length-1 != time_position && c_zoom ==0)
							c_zoom = 0.01f;
						
						anima = new AlphaAnimation(local_fd, c_zoom);
						anima.setStartOffset(duration_time);
						anima.setDuration(f_time);
						
						anim_set[i].addAnimation(anima);
						last_zoom *= c_zoom;
					}
				}
			}
	
			if(!anim_effect_scale.equals(""))//1
			{
				// Values come in groups of 6 after "scale": start, duration, x factor, y factor
				// and two pivot values.
				String[] sc = anim_effect_scale.split(",");
	
				ScaleAnimation scaleani;
				float scale_x = 0, scale_y = 0;
				int local_duration_time = 0;
				int local_f_time = 0;
				int local_i = 0;
				for(local_i = 1;local_i < sc.length ;local_i++)
				{
					if(local_i%6==0)
					{
	
						int position = (local_i/6-1)*6;
						local_duration_time = (int)((Float.valueOf(sc[1+position])*1000));
						local_f_time = (int)((Float.valueOf(sc[2+position])*1000));
						scale_x = Float.valueOf(sc[3+position]);
						scale_y = Float.valueOf(sc[4+position]);
						// pivot values are parsed but not used
						Float.valueOf(sc[5+position]);
						Float.valueOf(sc[6+position]);
	
						// Identity scales are skipped; pivot type 1 (relative to self) at 0 makes
						// scaling grow from the top-left corner.
						if(scale_x != 1 || scale_y != 1)
						{
							scaleani=new ScaleAnimation(1,scale_x,1,scale_y,1,0.0f,1,0.0f);
							scaleani.setStartOffset(0+(local_duration_time));
							scaleani.setDuration(local_f_time);
							scaleani.setInterpolator(new LinearInterpolator());
							scaleani.setFillAfter(true);
							
							anim_set[i].addAnimation(scaleani);
						}
					}
				}
			}
	
			if(!anim_effect_rotate.equals(""))//2
			{
				// Values come in groups of 4 after "rotate": start, duration, from angle and to
				// angle in degrees.
				String[] ro = anim_effect_rotate.split(",");
	
				RotateAnimation rotate_ani;
				float now;
				float after_now;
				int local_duration_time = 0;
				int local_f_time = 0;
				int local_i = 0;
				for(local_i = 1;local_i < ro.length ;local_i++)
				{
					if(local_i%4==0)
					{
						int position = (local_i/4-1)*4;
						local_duration_time = (int) (Float.valueOf(ro[1+position])*1000);
						local_f_time = (int)(Float.valueOf(ro[2+position])*1000);
						now = Float.valueOf(ro[3+position]);
						after_now = Float.valueOf(ro[4+position]);
	
						// A zero target still adds a 0-to-0 rotation with the same timing; every
						// rotation turns about the view's centre.
						if(after_now != 0)
						{
							rotate_ani = new RotateAnimation(now, after_now, Animation.RELATIVE_TO_SELF , 0.5f,Animation.RELATIVE_TO_SELF,0.5f);
							rotate_ani.setStartOffset(0+local_duration_time);
							rotate_ani.setDuration(local_f_time);
							rotate_ani.setInterpolator(new LinearInterpolator());
							rotate_ani.setFillAfter(true);
							anim_set[i].addAnimation(rotate_ani);
						}
						else
						{
							rotate_ani = new RotateAnimation(0, 0, Animation.RELATIVE_TO_SELF , 0.5f,Animation.RELATIVE_TO_SELF,0.5f);
							rotate_ani.setStartOffset(0+local_duration_time);
							rotate_ani.setDuration(local_f_time);
							rotate_ani.setInterpolator(new LinearInterpolator());
							rotate_ani.setFillAfter(true);
							anim_set[i].addAnimation(rotate_ani);
						}
					}
				}
			}
	
			if(!anim_effect_translate.equals(""))//3
			{
				// Values come in groups of 4 after "translate": start, duration, then x and y
				// offsets multiplied by locl_zoom, so an offset of 40 at zoom 1.5 moves 60.
				String[] pa = anim_effect_translate.split(",");
	
				TranslateAnimation mAnimation;
				float fnow_x;
				float fnow_y;
				int local_duration_time = 0;
				int local_f_time = 0;
				int local_i = 0;
				for(local_i = 1;local_i < pa.length ;local_i++)
				{
					if(local_i%4==0)
					{
						int position = (local_i/4-1)*4;
						local_duration_time = (int) (Float.valueOf(pa[1+position])*1000);
						local_f_time = (int)(Float.valueOf(pa[2+position])*1000);
						fnow_x = Float.valueOf(pa[3+position])*locl_zoom;
						fnow_y = Float.valueOf(pa[4+position])*locl_zoom;
	
						// A step with zero offset on both axes adds nothing.
						if(fnow_x != 0 || fnow_y !=0)
						{
							mAnimation = new TranslateAnimation(0,fnow_x,0,fnow_y);
							mAnimation.setStartOffset(0+local_duration_time);
							mAnimation.setDuration(local_f_time);
							mAnimation.setFillAfter(true);
							mAnimation.setInterpolator(new LinearInterpolator());
							anim_set[i].addAnimation(mAnimation);
						}
					}
				}
			}
	
	
			// The set keeps its final state in every case; a repeat of -1 only adds a log line.
			if(effect_repeat == -1)
			{
				Log.v("anim set", "repeat:" + effect_repeat);
				anim_set[i].setFillAfter(true);
			}
			anim_set[i].setFillAfter(true);
		}
		public static void splitPostion(String pos, int i)
		{
			Log.v("pos", pos+"");
			String[] pos_data = pos.split(";");
			// The header needs at least 7 comma fields or indexing throws;
			// "a,3,name,10.5,20,100,50" gives isRepeat 3 (also stored in anim_times[i]), anim_name
			// "name" and pos_x 10.
			String[] is_repeat_effect = pos_data[0].split(",");
			
			// The values 0, -1 and 1 are matched as text; anything else goes through parseInt,
			// which throws on a value such as "2.0", and only that branch writes anim_times[i].
			isRepeat = 1;
			if(is_repeat_effect[1].equals("0"))
				isRepeat = 0;
			else if(is_repeat_effect[1].equals("-1"))
				isRepeat = -1;
			else if(is_repeat_effect[1].equals("1"))
				isRepeat = 1;
			else 
			{
				isRepeat = Integer.parseInt(is_repeat_effect[1]);
				anim_times[i] = isRepeat;
			}
			
			anim_name = 	is_repeat_effect[2];
			// Effects are cleared so that a record without a segment leaves no stale value; if a
			// kind appears twice, the later segment wins.
			anim_effect_alpha = "";
			anim_effect_scale = "";
			anim_effect_rotate = "";
			anim_effect_translate = "";
			for(int j =0;j < pos_data.length ; j++)
			{
				if(pos_data[j].startsWith("alpha"))
				{
					anim_effect_alpha = pos_data[j];
					Log.v("alpha", ""+anim_effect_alpha);
				}
				else if(pos_data[j].startsWith("scale"))
				{
					anim_effect_scale = pos_data[j];
					Log.v("scale", ""+anim_effect_scale);
				}
				else if(pos_data[j].startsWith("rotate"))
				{
					anim_effect_rotate = pos_data[j];
					Log.v("rotate", ""+anim_effect_rotate);
				}
				else if(pos_data[j].startsWith("translate"))
				{
					anim_effect_translate = pos_data[j];
					Log.v("translate", ""+anim_effect_translate);
				}
			}
			// Parsing as float and then truncating accepts decimal text, so "10.5" becomes 10.
			pos_x =  (int) Float.valueOf(is_repeat_effect[3]).floatValue();
			pos_y =  (int) Float.valueOf(is_repeat_effect[4]).floatValue();
			pos_width =  (int) Float.valueOf(is_repeat_effect[5]).floatValue();
			pos_height =  (int) Float.valueOf(is_repeat_effect[6]).floatValue();
		}
		public static  int[] Pos (int width,int height,int[] pos)
		{
	        // Only indices 3–6 are filled and all others stay 0; an input of length 6 or less
	        // returns all zeros.
	        int[] pos_get = new int[pos.length];
	        if(pos.length>6)
	        {
	            // Compares the aspect ratio pos[5]/pos[6] with width/(height-93); with width 800
	            // and height 693 the area is 800x600, so pos 3–6 of 100,50,400,200 (ratio 2) is
	            // fitted to width, giving pos_get[5]=800, [6]=400, [3]=200 and [4]=100.
	            if((pos[5]+0.00f)/pos[6] > (width+0.00f)/( height-66-27))//width rate > screen rate
	            {
	                pos_get[5] = width;
	                pos_get[6] = Math.round((float) (pos[6]*width)/pos[5]);
	
	                pos_get[3] = Math.round((float) (width*pos[3])/pos[5]);
	                pos_get[4] = Math.round((float) (pos_get[6]*pos[4])/pos[6]);
	            }
	            else//fit to screen height
	            {
	                // The height is fixed at height-93, and the width and offsets are scaled by
	                // the same factor.
	                pos_get[6] = height-66-27;
	                pos_get[5] = Math.round((float) (pos_get[6]*pos[5])/pos[6]);
	
	                pos_get[3] = Math.round((float) (pos_get[5]*pos[3])/pos[5]);
	                pos_get[4] = Math.round((float) (pos_get[6]*pos[4])/pos[6]);
	            }
	        }
	
	        return pos_get;
		}
		/**
		 * Scales view_with to the bitmap fitted into width x (height - 66 - 27).
		 *
		 * @param view_with value to scale
		 * @param bmp_width bitmap width
		 * @param bmp_height bitmap height
		 * @param width screen width
		 * @param height screen height
		 * @param isradio true: scale relative to the bitmap width, false: relative to the bitmap height
		 * @return the scaled value
		 */
		public static int computePos(int view_with, int bmp_width, int bmp_height, int width, int height, boolean isradio)
		{
			float compute_result = 1;
			// With isradio, the fitted bitmap width (width, or screen_height times the aspect
			// ratio) is multiplied by view_with/bmp_width; a 400x200 bitmap in 800x600 with
			// view_with 100 gives 800*100/400 = 200.
			if(isradio)
			{
				float bmp_rate = (bmp_width + 0.00f) / bmp_height;
				float screen_height = height-66-27;
				if(bmp_rate > width / screen_height)
				{
					compute_result = width * (view_with / (bmp_width + 0.00f));
				}
				else 
				{
					compute_result = (screen_height * bmp_rate) * (view_with / (bmp_width + 0.00f));
				}
			}
			else 
			{
				// Without isradio, the fitted height (width*bmp_height/bmp_width, or
				// screen_height) is multiplied by view_with/bmp_height.
				float screen_height = height-66-27;
				if((bmp_width + 0.00f)/bmp_height > width/screen_height)
				{
					compute_result = (width * ((bmp_height + 0.00f) / bmp_width)) * (view_with / (bmp_height + 0.00f));
				}
				else 
				{
					compute_result = screen_height * (view_with / (bmp_height + 0.00f));
				}
			}
			
			// The cast truncates toward zero, so 199.9 becomes 199.
			return (int) compute_result;
		}
}
