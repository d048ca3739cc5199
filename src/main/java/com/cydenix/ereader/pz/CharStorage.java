/*
 * Character text split into blocks, read by an index below size.
 */
package com.cydenix.ereader.pz;

/**
 * The text of a model, in blocks of characters.
 */
public interface CharStorage {
	int size();

	char[] block(int index);
}
