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

	/** Splits toString into its pairs: only at a comma that starts the next key, so a value may hold commas. */
	public static final String PAIR_SEPARATOR = ",(?=(ID|BookName|BookDate|BookTime|BookTitle|BookMsg|BookPos|BookUrl):)";

	public String toString()
	{
		String Info = "ID:"+ID+",BookName:"+BookName+
				",BookDate:"+BookDate+",BookTime:"+BookTime+
				",BookTitle:"+BookTitle+",BookMsg:"+BookMsg+
				",BookPos:"+BookPos+",BookUrl:"+BookUrl;
		return Info;
				
	}
		
}
