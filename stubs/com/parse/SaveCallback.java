// Stands in for the Parse SDK's SaveCallback: told on the main thread that a save finished.
package com.parse;

public abstract class SaveCallback {
	public abstract void done(ParseException e);
}
