// Stands in for the Parse SDK's ParseQuery, answered by the in-memory server in ParseServer.
package com.parse;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Collects where-conditions, an order key, limit, skip and included keys, then hands itself to
 * ParseServer.find, which tests each stored row with matches and orders the hits with sort before
 * turning them into objects.
 */
public class ParseQuery<T extends ParseObject> {

	/** Accepted for the callers' sake; the stand-in has no cache and always asks the server once. */
	public enum CachePolicy {
		IGNORE_CACHE, CACHE_ONLY, NETWORK_ONLY, CACHE_ELSE_NETWORK, NETWORK_ELSE_CACHE, CACHE_THEN_NETWORK
	}

	/** One where-clause: an operator, a key and the value to compare with. */
	private static final class Condition {
		final String op;
		final String key;
		final Object value;

		Condition(String op, String key, Object value) {
			this.op = op;
			this.key = key;
			this.value = value;
		}
	}

	final String className;
	final Set<String> includes = new HashSet<String>();
	int limit = 100;
	int skip = 0;
	private final List<Condition> conditions = new ArrayList<Condition>();
	private List<ParseQuery<T>> orQueries;
	private String orderKey;
	private boolean descending;

	public ParseQuery(String className) {
		this.className = className;
	}

	public static <T extends ParseObject> ParseQuery<T> getQuery(String className) {
		return new ParseQuery<T>(className);
	}

	/** Matches what any of the queries matches; order, limit and skip are set on the result. */
	public static <T extends ParseObject> ParseQuery<T> or(List<ParseQuery<T>> queries) {
		// An empty list fails here with IndexOutOfBoundsException, while the Parse SDK refuses it
		// with IllegalArgumentException.
		ParseQuery<T> query = new ParseQuery<T>(queries.get(0).className);
		query.orQueries = new ArrayList<ParseQuery<T>>(queries);
		return query;
	}

	private ParseQuery<T> where(String op, String key, Object value) {
		conditions.add(new Condition(op, key, value));
		return this;
	}

	/** On a list field: the list contains the value. */
	public ParseQuery<T> whereEqualTo(String key, Object value) {
		return where("eq", key, value);
	}

	public ParseQuery<T> whereNotEqualTo(String key, Object value) {
		return where("ne", key, value);
	}

	/** A substring of a string field, or of any element of a list field. */
	public ParseQuery<T> whereContains(String key, String substring) {
		return where("contains", key, substring);
	}

	public ParseQuery<T> whereStartsWith(String key, String prefix) {
		return where("startsWith", key, prefix);
	}

	public ParseQuery<T> whereContainedIn(String key, Collection<? extends Object> values) {
		return where("in", key, new ArrayList<Object>(values));
	}

	/** Objects missing the field are kept. */
	public ParseQuery<T> whereNotContainedIn(String key, Collection<? extends Object> values) {
		return where("notIn", key, new ArrayList<Object>(values));
	}

	public ParseQuery<T> whereExists(String key) {
		return where("exists", key, null);
	}

	public ParseQuery<T> whereGreaterThan(String key, Object value) {
		return where("gt", key, value);
	}

	public ParseQuery<T> whereLessThan(String key, Object value) {
		return where("lt", key, value);
	}

	public ParseQuery<T> orderByAscending(String key) {
		orderKey = key;
		descending = false;
		return this;
	}

	public ParseQuery<T> orderByDescending(String key) {
		orderKey = key;
		descending = true;
		return this;
	}

	/** The pointer under key comes back as the full object. */
	public ParseQuery<T> include(String key) {
		// Only a plain field key is resolved; a dotted path such as "a.b", which Parse follows,
		// matches no stored field here, so the pointer stays bare.
		includes.add(key);
		return this;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public void setSkip(int skip) {
		this.skip = skip;
	}

	public void setCachePolicy(CachePolicy policy) {
		// No cache here: every policy asks the server once.
	}

	@SuppressWarnings("unchecked")
	public List<T> find() throws ParseException {
		return (List<T>) ParseServer.find(this);
	}

	public void findInBackground(final FindCallback<T> callback) {
		List<T> found = null;
		ParseException error = null;
		try {
			// The query runs at once on the caller's thread, under ParseServer's lock; the Parse
			// SDK runs it on a background thread, so a caller on the main thread waits here until
			// the scan ends.
			found = find();
		} catch (ParseException e) {
			error = e;
		}
		final List<T> objects = found;
		final ParseException result = error;
		ParseServer.post(new Runnable() {
			public void run() {
				callback.done(objects, result);
			}
		});
	}

	/** Answers OBJECT_NOT_FOUND and a null object when nothing matches. */
	public void getFirstInBackground(final GetCallback<T> callback) {
		T first = null;
		ParseException error = null;
		try {
			List<T> found = find();
			if (found.isEmpty()) {
				error = new ParseException(ParseException.OBJECT_NOT_FOUND, "no results found for query");
			} else {
				first = found.get(0);
			}
		} catch (ParseException e) {
			error = e;
		}
		final T object = first;
		final ParseException result = error;
		ParseServer.post(new Runnable() {
			public void run() {
				callback.done(object, result);
			}
		});
	}

	public void getInBackground(String objectId, GetCallback<T> callback) {
		whereEqualTo("objectId", objectId);
		getFirstInBackground(callback);
	}

	/** Whether a stored object passes every condition (and one of the or-queries). */
	boolean matches(ParseServer.Row row) {
		for (Condition condition : conditions) {
			if (!matches(condition, ParseServer.value(row, condition.key))) {
				return false;
			}
		}
		if (orQueries == null) {
			return true;
		}
		for (ParseQuery<T> query : orQueries) {
			if (query.matches(row)) {
				return true;
			}
		}
		return false;
	}

	/** Puts the stored objects in this query's order; nulls come first when ascending. */
	void sort(List<ParseServer.Row> rows) {
		if (orderKey == null) {
			return;
		}
		Collections.sort(rows, new Comparator<ParseServer.Row>() {
			public int compare(ParseServer.Row a, ParseServer.Row b) {
				int order = compareValues(ParseServer.value(a, orderKey), ParseServer.value(b, orderKey));
				return descending ? -order : order;
			}
		});
	}

	private static boolean matches(Condition condition, Object value) {
		String op = condition.op;
		if (op.equals("eq")) {
			return equalsOrContains(value, condition.value);
		} else if (op.equals("ne")) {
			return !equalsOrContains(value, condition.value);
		} else if (op.equals("in")) {
			return isIn(value, (List<?>) condition.value);
		} else if (op.equals("notIn")) {
			return !isIn(value, (List<?>) condition.value);
		} else if (op.equals("exists")) {
			return value != null;
		} else if (op.equals("gt")) {
			return comparable(value, condition.value) && compareValues(value, condition.value) > 0;
		} else if (op.equals("lt")) {
			return comparable(value, condition.value) && compareValues(value, condition.value) < 0;
		} else {
			return textMatches(value, (String) condition.value, op.equals("startsWith"));
		}
	}

	private static boolean isIn(Object value, List<?> values) {
		for (Object candidate : values) {
			if (equalsOrContains(value, candidate)) {
				return true;
			}
		}
		return false;
	}

	private static boolean equalsOrContains(Object value, Object target) {
		if (value instanceof List) {
			for (Object element : (List<?>) value) {
				if (same(element, target)) {
					return true;
				}
			}
			return false;
		}
		return same(value, target);
	}

	/** Objects compare by class and objectId, numbers by value. */
	private static boolean same(Object a, Object b) {
		a = pointer(a);
		b = pointer(b);
		if (a == null || b == null) {
			return a == b;
		}
		if (a instanceof ParseServer.Ref && b instanceof ParseServer.Ref) {
			ParseServer.Ref x = (ParseServer.Ref) a;
			ParseServer.Ref y = (ParseServer.Ref) b;
			return x.className.equals(y.className) && x.objectId != null && x.objectId.equals(y.objectId);
		}
		if (a instanceof Number && b instanceof Number) {
			return ((Number) a).doubleValue() == ((Number) b).doubleValue();
		}
		return a.equals(b);
	}

	private static Object pointer(Object value) {
		if (value instanceof ParseObject) {
			ParseObject object = (ParseObject) value;
			return new ParseServer.Ref(object.className, object.objectId);
		}
		return value;
	}

	private static boolean textMatches(Object value, String text, boolean prefix) {
		if (value instanceof List) {
			for (Object element : (List<?>) value) {
				if (textMatches(element, text, prefix)) {
					return true;
				}
			}
			return false;
		}
		if (!(value instanceof String)) {
			return false;
		}
		return prefix ? ((String) value).startsWith(text) : ((String) value).contains(text);
	}

	private static boolean comparable(Object a, Object b) {
		return (a instanceof Number && b instanceof Number) || (a instanceof Date && b instanceof Date)
				|| (a instanceof String && b instanceof String);
	}

	private static int compareValues(Object a, Object b) {
		if (a == null || b == null) {
			return a == null ? (b == null ? 0 : -1) : 1;
		}
		if (a instanceof Number && b instanceof Number) {
			return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
		}
		if (a instanceof Date && b instanceof Date) {
			return ((Date) a).compareTo((Date) b);
		}
		if (a instanceof Boolean && b instanceof Boolean) {
			return ((Boolean) a).compareTo((Boolean) b);
		}
		return a.toString().compareTo(b.toString());
	}
}
