// Stands in for the Parse SDK's ParseFacebookUtils. Facebook sign-in is not rebuilt: there is never a session.
package com.parse;

import com.facebook.Session;

public class ParseFacebookUtils {
	public static Session getSession() {
		return null;
	}
}
