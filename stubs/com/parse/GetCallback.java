// Stands in for the Parse SDK's GetCallback: receives one object (or error 101) on the main thread.
package com.parse;

public abstract class GetCallback<T extends ParseObject> {
	public abstract void done(T object, ParseException e);
}
