// Stands in for the Parse SDK's FunctionCallback: receives a cloud function's answer on the main thread.
package com.parse;

public abstract class FunctionCallback<T> {
	public abstract void done(T result, ParseException e);
}
