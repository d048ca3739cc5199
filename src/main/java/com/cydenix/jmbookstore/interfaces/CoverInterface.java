/*
 * Minimal cover contract of three strings: book id, image and caption. BookInterface implements
 * it.
 */
package com.cydenix.jmbookstore.interfaces;

public interface CoverInterface {
	String getBookId();
	String getImage();
	String getCaption();
}
