/*
 * Keeps a static map from image name to width and height, loaded from a text file by setImageSize
 * and read by getImageSize.
 */
package com.symetor.ebook;

import java.io.File;
import java.util.HashMap;

import org.codehaus.plexus.util.FileUtils;

public class ImageSizeCache {
	
	public static HashMap<String, int[]> dataCache = new HashMap<String, int[]>();
	// each line of the file is "<name>:<width>:<height>"
	public static void setImageSize(String path){
		// Cleared first, so a failed read leaves the map empty. "cover.jpg:600:800" stores [600,
		// 800]; short or non-numeric lines are skipped.
		dataCache.clear();
		File image = new File(path.replace("file://", ""));
		
		String[] images;
		try {
			images = FileUtils.fileRead(image.toString()).replaceAll("\r\n", "\n").split("\n");
			for(int i = 0; i < images.length; i++){
				String s = images[i];
				if(s != null){
					String[] img = s.split(":");
					if(img != null && img.length > 2){
						try{
							int[] size = new int[2];
							size[0] = Integer.parseInt(img[1]);
							size[1] = Integer.parseInt(img[2]);
							dataCache.put(img[0], size);
						}catch(Exception e){
							
						}
					}
				}
				
			}
		} catch (Exception e) {
		}
		
		
	}
	
	/**
	 * Returns null for names not loaded.
	 */
	public static int[] getImageSize(String img){
		return dataCache.get(img);
	}
}
