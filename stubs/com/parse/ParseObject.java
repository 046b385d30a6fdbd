// Stands in for the Parse SDK's ParseObject, backed by the in-memory server in ParseServer.
package com.parse;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ParseObject {
	final String className;
	String objectId;
	Date createdAt;
	final Map<String, Object> fields = new HashMap<String, Object>();

	public ParseObject(String className) {
		this.className = className;
	}

	/** A new, empty instance of the class Parse uses for className. */
	static ParseObject create(String className) {
		if ("_User".equals(className)) {
			return new ParseUser();
		}
		if ("_Installation".equals(className)) {
			return new ParseInstallation();
		}
		return new ParseObject(className);
	}

	/** A pointer: only the class and the objectId, no fields. */
	public static ParseObject createWithoutData(String className, String objectId) {
		ParseObject object = create(className);
		object.objectId = objectId;
		return object;
	}

	public String getObjectId() {
		return objectId;
	}

	public Date getCreatedAt() {
		return createdAt;
	}

	/** JSONArray and JSONObject values are kept as List and Map, as Parse does. */
	public void put(String key, Object value) {
		if (value instanceof JSONArray || value instanceof JSONObject) {
			value = ParseServer.toClient(ParseServer.decode(value));
		}
		fields.put(key, value);
	}

	public Object get(String key) {
		return fields.get(key);
	}

	public String getString(String key) {
		Object value = fields.get(key);
		return value instanceof String ? (String) value : null;
	}

	public int getInt(String key) {
		Object value = fields.get(key);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	public boolean getBoolean(String key) {
		Object value = fields.get(key);
		return value instanceof Boolean ? (Boolean) value : false;
	}

	public Date getDate(String key) {
		Object value = fields.get(key);
		return value instanceof Date ? (Date) value : null;
	}

	/** The stored list itself, so changes to it are saved with the object. */
	@SuppressWarnings("unchecked")
	public <T> List<T> getList(String key) {
		Object value = fields.get(key);
		return value instanceof List ? (List<T>) value : null;
	}

	/** A new JSONArray holding the list value. */
	public JSONArray getJSONArray(String key) {
		Object value = fields.get(key);
		return value instanceof List ? (JSONArray) ParseServer.encode(value) : null;
	}

	public void add(String key, Object value) {
		List<Object> list = getList(key);
		if (list == null) {
			list = new ArrayList<Object>();
			fields.put(key, list);
		}
		list.add(value);
	}

	public void addUnique(String key, Object value) {
		List<Object> list = getList(key);
		if (list == null || !list.contains(value)) {
			add(key, value);
		}
	}

	/** The first save gives the object its objectId and createdAt. */
	public void save() throws ParseException {
		ParseServer.save(this);
	}

	public void saveInBackground() {
		saveInBackground(null);
	}

	public void saveInBackground(final SaveCallback callback) {
		ParseException error = null;
		try {
			save();
		} catch (ParseException e) {
			error = e;
		}
		if (callback != null) {
			final ParseException result = error;
			ParseServer.post(new Runnable() {
				public void run() {
					callback.done(result);
				}
			});
		}
	}
}
