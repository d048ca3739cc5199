/*
 * Wraps the joy-code server's pick result as an ErrorType.JOYCODE error, with result_code serving
 * as both code and message.
 */
package com.cydenix.jmbookstore.bean;

import com.cydenix.jmbookstore.interfaces.ErrorInterface;

/**
 * The joy-code server's answer: pick_result false with a result_code (403 password needed, 404
 * unknown code, 500 wrong password) is an error.
 */
public class JoyCodeErrorBean implements ErrorInterface {
	/**
	 * This defaults to false, so a bean with nothing set counts as failed. Its getMessage then
	 * returns result_code, which is still null.
	 */
	private boolean pick_result;
	private String result_code;

	public boolean isPick_result() {
		return pick_result;
	}

	public void setPick_result(boolean pick_result) {
		this.pick_result = pick_result;
	}

	public String getResult_code() {
		return result_code;
	}

	public void setResult_code(String result_code) {
		this.result_code = result_code;
	}

	@Override
	public ErrorType getType() {
		return ErrorType.JOYCODE;
	}

	@Override
	public String getCode() {
		// The code is returned whether or not the pick succeeded; only getMessage depends on
		// pick_result.
		return result_code;
	}

	/**
	 * The result code when the pick failed, null when it succeeded.
	 */
	@Override
	public String getMessage() {
		return pick_result ? null : result_code;
	}
}
