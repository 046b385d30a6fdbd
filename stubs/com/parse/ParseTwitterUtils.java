// Stands in for the Parse SDK's ParseTwitterUtils. Twitter sign-in is not rebuilt: no user is ever linked.
package com.parse;

import com.parse.twitter.Twitter;

public class ParseTwitterUtils {
	private static final Twitter TWITTER = new Twitter();

	public static boolean isLinked(ParseUser user) {
		return false;
	}

	public static Twitter getTwitter() {
		return TWITTER;
	}
}
