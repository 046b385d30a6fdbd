// Stands in for the Parse SDK's ParseException: an error code and message from the stand-in server in ParseServer.
package com.parse;

public class ParseException extends Exception {
	public static final int CONNECTION_FAILED = 100;
	public static final int OBJECT_NOT_FOUND = 101;
	public static final int SCRIPT_ERROR = 141;
	public static final int USERNAME_MISSING = 200;
	public static final int USERNAME_TAKEN = 202;

	private final int code;

	public ParseException(int code, String message) {
		super(message);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
