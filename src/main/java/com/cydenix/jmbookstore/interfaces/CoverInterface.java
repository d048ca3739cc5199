package com.cydenix.jmbookstore.interfaces;

public interface CoverInterface {
	String getImage();
	String getCaption();
}
