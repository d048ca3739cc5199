package com.cydenix.jmbookstore.interfaces;

/**
 * Called when the bookstore data changes.
 */
public interface BookStoreListener {
	public void BookStoreUpdate();
}
