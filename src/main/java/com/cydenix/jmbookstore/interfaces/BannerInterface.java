/*
 * Contract for a banner item: its image string and its identifier.
 */
package com.cydenix.jmbookstore.interfaces;

public interface BannerInterface {
	String getBannerImage();
	String getBannerId();
	
}
