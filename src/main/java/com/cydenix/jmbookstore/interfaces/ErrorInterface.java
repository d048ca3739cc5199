/*
 * Error description with one of three ErrorType values, a code and a message.
 */
package com.cydenix.jmbookstore.interfaces;

public interface ErrorInterface {
	public static enum ErrorType{
		HCC,
		JOYCODE,
		LOGIN
	}
	public ErrorType getType();
	public String getCode();
	public String getMessage();
}
