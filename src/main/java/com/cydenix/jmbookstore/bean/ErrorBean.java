/*
 * Carries an error code and message and reports itself as an ErrorType.HCC error through
 * ErrorInterface. getCode and getMessage return the two fields unchanged.
 */
package com.cydenix.jmbookstore.bean;

import com.cydenix.jmbookstore.interfaces.ErrorInterface;

/**
 * An error from the store server ({"error_code": ..., "error_message": ...}) or from the http
 * client; a non-empty message means the call failed.
 */
public class ErrorBean implements ErrorInterface {
	/**
	 * Both fields start empty rather than null, so a bean that was never filled has an empty code
	 * and message.
	 */
	private String error_code = "";
	private String error_message = "";

	public String getError_code() {
		return error_code;
	}

	public void setError_code(String error_code) {
		this.error_code = error_code;
	}

	public String getError_message() {
		return error_message;
	}

	public void setError_message(String error_message) {
		this.error_message = error_message;
	}

	@Override
	public ErrorType getType() {
		return ErrorType.HCC;
	}

	@Override
	public String getCode() {
		return error_code;
	}

	@Override
	public String getMessage() {
		return error_message;
	}
}
