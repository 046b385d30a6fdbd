// Stands in for the Parse SDK's ParseUser (class "_User"), backed by the in-memory server in ParseServer.
package com.parse;

public class ParseUser extends ParseObject {

	public ParseUser() {
		super("_User");
	}

	public void setUsername(String username) {
		put("username", username);
	}

	public String getUsername() {
		return getString("username");
	}

	/** Kept by the server only: queries never return it. */
	public void setPassword(String password) {
		put("password", password);
	}

	public void setEmail(String email) {
		put("email", email);
	}

	/** Fails with USERNAME_MISSING or USERNAME_TAKEN; on success this becomes the current user. */
	public void signUpInBackground(final SignUpCallback callback) {
		ParseException error = null;
		try {
			ParseServer.signUp(this);
		} catch (ParseException e) {
			error = e;
		}
		final ParseException result = error;
		ParseServer.post(new Runnable() {
			public void run() {
				callback.done(result);
			}
		});
	}

	/** The user who signed up on this device, or null. */
	public static ParseUser getCurrentUser() {
		return ParseServer.currentUser();
	}

	public static ParseQuery<ParseUser> getQuery() {
		return new ParseQuery<ParseUser>("_User");
	}
}
