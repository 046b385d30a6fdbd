// Stands in for the Parse SDK's ParseInstallation (class "_Installation"): this device's record, kept by ParseServer.
package com.parse;

public class ParseInstallation extends ParseObject {

	ParseInstallation() {
		super("_Installation");
	}

	/** The same instance every time on this device. */
	public static ParseInstallation getCurrentInstallation() {
		return ParseServer.currentInstallation();
	}
}
