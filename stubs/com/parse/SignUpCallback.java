// Stands in for the Parse SDK's SignUpCallback: told on the main thread that a sign-up finished.
package com.parse;

public abstract class SignUpCallback {
	public abstract void done(ParseException e);
}
