// Stands in for the Parse server (the hosted service, now gone) and the SDK's local store: in-memory data per class, plus this device's state in a JSON file.
package com.parse;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;

final class ParseServer {

	/** A pointer as the server keeps it. */
	static final class Ref {
		final String className;
		final String objectId;

		Ref(String className, String objectId) {
			this.className = className;
			this.objectId = objectId;
		}
	}

	/** One stored object. */
	static final class Row {
		final String objectId;
		final Date createdAt;
		final Map<String, Object> fields = new LinkedHashMap<String, Object>();

		Row(String objectId, Date createdAt) {
			this.objectId = objectId;
			this.createdAt = createdAt;
		}
	}

	private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
	private static final Random RANDOM = new Random();

	/** className -> objectId -> stored object, in the order they were created. */
	private static final Map<String, Map<String, Row>> classes = new HashMap<String, Map<String, Row>>();
	private static File stateDir;
	private static ParseUser currentUser;
	private static ParseInstallation installation;
	private static final Set<String> channels = new LinkedHashSet<String>();

	private ParseServer() {
	}

	/**
	 * A state folder other than the last one means a new device: the server starts empty, then
	 * takes the seed named by the system property "parse.seed". The same folder means a restart
	 * and the server keeps its data. Either way the device state is read back from the folder.
	 */
	static synchronized void initialize(File dir) {
		if (!dir.equals(stateDir)) {
			classes.clear();
			String seed = System.getProperty("parse.seed");
			if (seed != null && seed.length() > 0) {
				loadSeed(new File(seed));
			}
		}
		stateDir = dir;
		dir.mkdirs();
		loadState();
	}

	static synchronized File stateDir() {
		return stateDir != null ? stateDir : new File(System.getProperty("java.io.tmpdir"));
	}

	static synchronized ParseUser currentUser() {
		return currentUser;
	}

	static synchronized ParseInstallation currentInstallation() {
		if (installation == null) {
			installation = new ParseInstallation();
		}
		return installation;
	}

	static synchronized Set<String> subscriptions() {
		return new LinkedHashSet<String>(channels);
	}

	static synchronized void setSubscribed(String channel, boolean subscribed) {
		if (subscribed) {
			channels.add(channel);
		} else {
			channels.remove(channel);
		}
		currentInstallation().put("channels", new ArrayList<String>(channels));
		writeState();
	}

	/** Delivers a callback on the main looper, after the current call has returned. */
	static void post(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	static synchronized String newId() {
		StringBuilder id = new StringBuilder();
		for (int i = 0; i < 10; i++) {
			id.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
		}
		return id.toString();
	}

	static synchronized Map<String, Row> rows(String className) {
		Map<String, Row> rows = classes.get(className);
		if (rows == null) {
			rows = new LinkedHashMap<String, Row>();
			classes.put(className, rows);
		}
		return rows;
	}

	/** The value a query sees under key: a field, or the objectId or createdAt. */
	static Object value(Row row, String key) {
		if ("objectId".equals(key)) {
			return row.objectId;
		}
		if ("createdAt".equals(key)) {
			return row.createdAt;
		}
		return row.fields.get(key);
	}

	/** The system property "parse.offline" set to "true" plays a device with no network. */
	static void connect() throws ParseException {
		if (Boolean.getBoolean("parse.offline")) {
			throw new ParseException(ParseException.CONNECTION_FAILED, "i/o failure");
		}
	}

	static synchronized void save(ParseObject object) throws ParseException {
		connect();
		store(object);
	}

	/** Copies the object's fields to the server; a first save gives it an objectId and createdAt. */
	private static synchronized void store(ParseObject object) {
		Map<String, Row> rows = rows(object.className);
		if (object.objectId == null) {
			String id = newId();
			while (rows.containsKey(id)) {
				id = newId();
			}
			object.objectId = id;
		}
		Row row = rows.get(object.objectId);
		// An objectId the server does not hold, as from createWithoutData, makes a new row here,
		// where hosted Parse answered such an update with OBJECT_NOT_FOUND.
		if (row == null) {
			row = new Row(object.objectId, object.createdAt != null ? object.createdAt : new Date());
			rows.put(row.objectId, row);
		}
		// No updatedAt is kept: rows hold only createdAt, and storeRow drops an updatedAt read
		// from JSON, while Parse sets it on every save.
		object.createdAt = row.createdAt;
		for (Map.Entry<String, Object> field : new ArrayList<Map.Entry<String, Object>>(object.fields.entrySet())) {
			row.fields.put(field.getKey(), toServer(field.getValue()));
		}
		if (object == installation || (currentUser != null && object.className.equals("_User")
				&& object.objectId.equals(currentUser.objectId))) {
			writeState();
		}
	}

	static synchronized void signUp(ParseUser user) throws ParseException {
		String username = user.getUsername();
		// Only the username is checked; the Parse SDK also refuses a missing or blank password,
		// which this stub accepts.
		if (username == null || username.length() == 0) {
			throw new ParseException(ParseException.USERNAME_MISSING, "Username cannot be missing or blank");
		}
		for (Row row : rows("_User").values()) {
			if (username.equals(row.fields.get("username")) && !row.objectId.equals(user.objectId)) {
				throw new ParseException(ParseException.USERNAME_TAKEN, "username " + username + " already taken");
			}
		}
		save(user);
		user.fields.remove("password");
		currentUser = user;
		writeState();
	}

	static synchronized List<ParseObject> find(ParseQuery<?> query) throws ParseException {
		connect();
		List<Row> found = new ArrayList<Row>();
		for (Row row : rows(query.className).values()) {
			if (query.matches(row)) {
				found.add(row);
			}
		}
		query.sort(found);
		List<ParseObject> objects = new ArrayList<ParseObject>();
		// There is no upper cap on limit here, while hosted Parse returned at most 1000 results
		// per query.
		for (int i = Math.max(query.skip, 0); i < found.size() && objects.size() < query.limit; i++) {
			objects.add(instance(query.className, found.get(i), query.includes));
		}
		return objects;
	}

	/** A fresh object carrying a stored object's data; pointers under included keys are resolved. */
	private static ParseObject instance(String className, Row row, Set<String> includes) {
		ParseObject object = ParseObject.create(className);
		object.objectId = row.objectId;
		object.createdAt = row.createdAt;
		for (Map.Entry<String, Object> field : row.fields.entrySet()) {
			String key = field.getKey();
			Object value = field.getValue();
			if (className.equals("_User") && key.equals("password")) {
				continue;
			}
			if (value instanceof Ref && includes.contains(key)) {
				Ref ref = (Ref) value;
				Row target = rows(ref.className).get(ref.objectId);
				if (target != null) {
					// The included object's own pointers stay bare, since it gets an empty include
					// set; resolving goes one level deep only.
					object.fields.put(key, instance(ref.className, target, new LinkedHashSet<String>()));
					continue;
				}
			}
			object.fields.put(key, toClient(value));
		}
		return object;
	}

	/** The server's copy of a value: objects become pointers (saved first if new), lists and maps are copied. */
	static Object toServer(Object value) {
		if (value instanceof ParseObject) {
			ParseObject object = (ParseObject) value;
			if (object.objectId == null) {
				store(object);
			}
			return new Ref(object.className, object.objectId);
		}
		if (value instanceof List) {
			List<Object> copy = new ArrayList<Object>();
			for (Object element : (List<?>) value) {
				copy.add(toServer(element));
			}
			return copy;
		}
		if (value instanceof Map) {
			Map<String, Object> copy = new LinkedHashMap<String, Object>();
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
				copy.put(String.valueOf(entry.getKey()), toServer(entry.getValue()));
			}
			return copy;
		}
		if (value instanceof Date) {
			return new Date(((Date) value).getTime());
		}
		return value;
	}

	/** A client's copy of a server value: pointers become objects holding only their objectId. */
	static Object toClient(Object value) {
		if (value instanceof Ref) {
			Ref ref = (Ref) value;
			return ParseObject.createWithoutData(ref.className, ref.objectId);
		}
		if (value instanceof List) {
			List<Object> copy = new ArrayList<Object>();
			for (Object element : (List<?>) value) {
				copy.add(toClient(element));
			}
			return copy;
		}
		if (value instanceof Map) {
			Map<String, Object> copy = new LinkedHashMap<String, Object>();
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
				copy.put(String.valueOf(entry.getKey()), toClient(entry.getValue()));
			}
			return copy;
		}
		if (value instanceof Date) {
			return new Date(((Date) value).getTime());
		}
		return value;
	}

	/** A value in Parse's JSON form: dates, pointers and files as {"__type": ...} objects. */
	static Object encode(Object value) {
		try {
			if (value == null) {
				return JSONObject.NULL;
			}
			if (value instanceof ParseObject || value instanceof Ref) {
				JSONObject pointer = new JSONObject();
				pointer.put("__type", "Pointer");
				if (value instanceof Ref) {
					pointer.put("className", ((Ref) value).className);
					pointer.put("objectId", ((Ref) value).objectId);
				} else {
					pointer.put("className", ((ParseObject) value).className);
					pointer.put("objectId", ((ParseObject) value).objectId);
				}
				return pointer;
			}
			if (value instanceof Date) {
				JSONObject date = new JSONObject();
				date.put("__type", "Date");
				date.put("iso", iso((Date) value));
				return date;
			}
			if (value instanceof ParseFile) {
				JSONObject file = new JSONObject();
				file.put("__type", "File");
				file.put("name", ((ParseFile) value).getName());
				file.put("url", ((ParseFile) value).getUrl());
				return file;
			}
			if (value instanceof List) {
				JSONArray array = new JSONArray();
				for (Object element : (List<?>) value) {
					array.put(encode(element));
				}
				return array;
			}
			if (value instanceof Map) {
				JSONObject object = new JSONObject();
				for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
					object.put(String.valueOf(entry.getKey()), encode(entry.getValue()));
				}
				return object;
			}
			return value;
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A server value from Parse's JSON form: arrays become lists, other objects maps. */
	static Object decode(Object json) {
		if (json == null || json == JSONObject.NULL) {
			return null;
		}
		if (json instanceof JSONArray) {
			JSONArray array = (JSONArray) json;
			List<Object> list = new ArrayList<Object>();
			for (int i = 0; i < array.length(); i++) {
				list.add(decode(array.opt(i)));
			}
			return list;
		}
		if (json instanceof JSONObject) {
			JSONObject object = (JSONObject) json;
			String type = object.optString("__type");
			if (type.equals("Date")) {
				return parseIso(object.optString("iso"));
			}
			if (type.equals("Pointer")) {
				return new Ref(object.optString("className"), object.optString("objectId"));
			}
			if (type.equals("File")) {
				return new ParseFile(object.optString("name"), object.optString("url"));
			}
			Map<String, Object> map = new LinkedHashMap<String, Object>();
			Iterator<String> keys = object.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				map.put(key, decode(object.opt(key)));
			}
			return map;
		}
		return json;
	}

	private static String iso(Date date) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(date);
	}

	private static Date parseIso(String text) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		Date date = format.parse(text, new ParsePosition(0));
		if (date == null) {
			throw new IllegalArgumentException("not an ISO date: " + text);
		}
		return date;
	}

	/** Stores an object read from JSON: objectId and createdAt from json, fields (Parse's JSON form) from fields. */
	private static Row storeRow(String className, JSONObject json, JSONObject fields) {
		String objectId = json.optString("objectId", null);
		Object created = json.opt("createdAt");
		Date createdAt = created instanceof JSONObject ? (Date) decode(created)
				: created instanceof String ? parseIso((String) created) : new Date();
		Row row = new Row(objectId != null ? objectId : newId(), createdAt);
		Iterator<String> keys = fields.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			if (!key.equals("objectId") && !key.equals("createdAt") && !key.equals("updatedAt")) {
				row.fields.put(key, decode(fields.opt(key)));
			}
		}
		rows(className).put(row.objectId, row);
		return row;
	}

	/** The seed: {"ClassName": [{"objectId": ..., "createdAt": ..., field: value, ...}, ...], ...}. */
	private static void loadSeed(File file) {
		try {
			JSONObject seed = new JSONObject(read(file));
			Iterator<String> names = seed.keys();
			while (names.hasNext()) {
				String className = names.next();
				JSONArray objects = seed.getJSONArray(className);
				for (int i = 0; i < objects.length(); i++) {
					storeRow(className, objects.getJSONObject(i), objects.getJSONObject(i));
				}
			}
		} catch (IOException e) {
			throw new IllegalStateException("cannot read the Parse seed " + file, e);
		} catch (JSONException e) {
			throw new IllegalStateException("cannot read the Parse seed " + file, e);
		}
	}

	/**
	 * Reads state.json: {"channels": [...], "installation": {"objectId", "fields"},
	 * "currentUser": {"objectId", "createdAt", "fields"}}. A current user the server no longer
	 * holds is restored from the saved fields.
	 */
	private static void loadState() {
		currentUser = null;
		installation = new ParseInstallation();
		channels.clear();
		File file = new File(stateDir, "state.json");
		if (!file.exists()) {
			return;
		}
		try {
			JSONObject state = new JSONObject(read(file));
			JSONArray saved = state.optJSONArray("channels");
			for (int i = 0; saved != null && i < saved.length(); i++) {
				channels.add(saved.getString(i));
			}
			JSONObject device = state.optJSONObject("installation");
			if (device != null) {
				installation.objectId = device.optString("objectId", null);
				Map<?, ?> fields = (Map<?, ?>) decode(device.getJSONObject("fields"));
				for (Map.Entry<?, ?> field : fields.entrySet()) {
					installation.fields.put((String) field.getKey(), toClient(field.getValue()));
				}
			}
			JSONObject user = state.optJSONObject("currentUser");
			if (user != null) {
				Row row = rows("_User").get(user.getString("objectId"));
				if (row == null) {
					row = storeRow("_User", user, user.getJSONObject("fields"));
				}
				currentUser = (ParseUser) instance("_User", row, new LinkedHashSet<String>());
			}
		} catch (IOException e) {
			throw new IllegalStateException("cannot read " + file, e);
		} catch (JSONException e) {
			throw new IllegalStateException("cannot read " + file, e);
		}
	}

	/** Writes this device's state; called whenever it changes. */
	private static void writeState() {
		if (stateDir == null) {
			return;
		}
		try {
			JSONObject state = new JSONObject();
			state.put("channels", encode(new ArrayList<String>(channels)));
			JSONObject device = new JSONObject();
			if (installation.objectId != null) {
				device.put("objectId", installation.objectId);
			}
			device.put("fields", encode(installation.fields));
			state.put("installation", device);
			Row row = currentUser == null ? null : rows("_User").get(currentUser.objectId);
			if (row != null) {
				Map<String, Object> fields = new LinkedHashMap<String, Object>(row.fields);
				fields.remove("password");
				JSONObject user = new JSONObject();
				user.put("objectId", row.objectId);
				user.put("createdAt", iso(row.createdAt));
				user.put("fields", encode(fields));
				state.put("currentUser", user);
			}
			Files.write(new File(stateDir, "state.json").toPath(), state.toString().getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new IllegalStateException("cannot write the Parse device state", e);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String read(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}
}
