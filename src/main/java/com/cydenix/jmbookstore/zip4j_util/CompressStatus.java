/*
 * Defines integer codes for four compression states and two string keys, one for errors and one
 * for percentages.
 */
package com.cydenix.jmbookstore.zip4j_util;

public class CompressStatus {

	public static final int START = 10000;
	public static final int HANDLING = 10001;
	public static final int COMPLETED = 10002;
	public static final int ERROR = 10003;

	public static final String ERROR_COM = "ERROR";
	public static final String PERCENT = "PERCENT";
}
