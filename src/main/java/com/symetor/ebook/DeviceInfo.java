/*
 * Holds screen metrics in static fields, scales sizes against them, and offers a few device
 * checks. getDeviceSize(Activity) must run first. Until it does, SCREEN_WIDTH, SCREEN_HEIGHT and
 * SCREEN_SCALE are 0, so size, screenScaleHeight and convertToPx all return 0.
 */
package com.symetor.ebook;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.cydenix.jmbookstore.Info.InstallationIdentifier;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class DeviceInfo 
{
	public static int SCREEN_HEIGHT;
	public static int SCREEN_WIDTH;
	private static int iphoneWidth = 640;
	
	private static float rate = 0.75f;
	public static float SCREEN_SCALE;
	public static void getDeviceSize(Activity act)
	{
		DisplayMetrics dm = new DisplayMetrics();
		act.getWindowManager().getDefaultDisplay().getMetrics(dm);
		SCREEN_HEIGHT 	= dm.heightPixels;
		SCREEN_WIDTH 	= dm.widthPixels;
		SCREEN_SCALE	= dm.scaledDensity;
		
		
		int densityDpi 	= act.getResources().getDisplayMetrics().densityDpi;
		 /*android.util.DisplayMetrics.DENSITY_HIGH: 240
		 android.util.DisplayMetrics.DENSITY_LOW: 120
		 android.util.DisplayMetrics.DENSITY_MEDIUM: 160
		 android.util.DisplayMetrics.DENSITY_TV: 213
		 android.util.DisplayMetrics.DENSITY_XHIGH: 320
		 android.util.DisplayMetrics.DENSITY_XXHIGH: 480*/
		
		if(densityDpi == 240)	rate = 0.5f;
		else if (densityDpi == 120)	rate = 0.75f;
		else if (densityDpi == 160)	rate = 0.75f;
		else if (densityDpi == 213)	rate = 0.75f;
		else if (densityDpi == 320)	rate = 0.75f;
		else if (densityDpi == 480)	rate = 0.75f;
		else rate = 0.75f;
		
		
        
	}
	
	/**
	 * Scales x by the screen width over the 640-pixel reference width. At a width of 1080, x = 100
	 * gives 168.75, which truncates to 168.
	 */
	public static int screenScaleHeight(int x)
	{
		return (int)(((float)SCREEN_WIDTH/(float)iphoneWidth)*(float)x);
	}
	
	/**
	 * Adding 0.5 before the int cast rounds the result. For example, 11 dp at scale 1.5 gives 16.5
	 * + 0.5 = 17.
	 */
	public static int convertToPx(int dp) 
	{
		return (int) (dp * SCREEN_SCALE + 0.5f);
	}

	public static int convertToDp(int px) 
	{
		return (int) ((px - 0.5f) / SCREEN_SCALE);
	}
	
	/**
	 * Uses the shorter screen side, so the result does not change with orientation. Both 1080x1920
	 * and 1920x1080 give size(100) = 168.
	 */
	public static int size(int x)
	{
		
		int size = (SCREEN_WIDTH<SCREEN_HEIGHT)?(int)(((float)SCREEN_WIDTH/(float)iphoneWidth)*(float)x):(int)(((float)SCREEN_HEIGHT/(float)iphoneWidth)*(float)x);
		return size;
	}
	
	 public static String getHWID(Context ctx) 
	 {
		return InstallationIdentifier.id(ctx);
	 }
	 
	 /**
	  * @return			True if device has a non-loopback address.
	   */
		public static boolean checkNetwork()
		{
			// A SocketException is swallowed and reported as false, the same result as finding
			// only loopback addresses.
			try
			{
				Enumeration<NetworkInterface> enumNetworks = NetworkInterface.getNetworkInterfaces();
				while (enumNetworks.hasMoreElements()) 
				{
					Enumeration<InetAddress> enumAddress = enumNetworks.nextElement().getInetAddresses();
					while (enumAddress.hasMoreElements()) 
					{
						if(!enumAddress.nextElement().isLoopbackAddress()) return true;
					}
				}
			}
			catch (SocketException ex) { }
			return false;
		}
	 /**
	  * Returns true only when Build.VERSION.RELEASE starts with "2.".
	  */
	 public static boolean checkVersion2x()
	 {
		 String version = android.os.Build.VERSION.RELEASE;
		 if(version.startsWith("2."))
		 {
			 return true;
		 }
		 else
		 {
			 return false;
		 }
	 }
}
