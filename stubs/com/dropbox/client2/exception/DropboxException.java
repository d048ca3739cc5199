/*
 * Stand-in for the old Dropbox SDK's com.dropbox.client2.exception.DropboxException (not served): what the
 * stand-in DropboxAPI throws when a call fails (not linked, no such path, I/O error).
 */
package com.dropbox.client2.exception;

public class DropboxException extends Exception {
	public DropboxException(String message) {
		super(message);
	}

	public DropboxException(Throwable cause) {
		super(cause);
	}
}
