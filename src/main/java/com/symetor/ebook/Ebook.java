/*
 * A plain record of one stored ebook. toString writes it as comma-separated key:value pairs, which
 * is exactly the layout Database.divideData parses back, so any change to key names or separators
 * must be made in both places.
 */
package com.symetor.ebook;

public class Ebook {

	public int ID 			= -1;
	public String BookName 	= ""; 
	public String BookTitle	= "";
	public String BookMsg	= "";
	public String BookPos	= "";
	public String BookDate	= "";
	public String BookTime 	= "";
	public String BookUrl   = "";

	public String toString()
	{
		String Info = "ID:"+ID+",BookName:"+BookName+
				",BookDate:"+BookDate+",BookTime:"+BookTime+
				",BookTitle:"+BookTitle+",BookMsg:"+BookMsg+
				",BookPos:"+BookPos+",BookUrl:"+BookUrl;
		return Info;
				
	}
		
}
