// Stands in for the Parse SDK's FindCallback: receives a query's results on the main thread.
package com.parse;

import java.util.List;

public abstract class FindCallback<T extends ParseObject> {
	public abstract void done(List<T> objects, ParseException e);
}
