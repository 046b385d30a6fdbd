// Stands in for the Parse SDK's ParseCloud and the app's cloud code on the Parse server: one function, "apoyo".
package com.parse;

import java.util.Map;

public class ParseCloud {

	@SuppressWarnings("unchecked")
	public static <T> void callFunctionInBackground(String name, Map<String, ?> params, final FunctionCallback<T> callback) {
		Object answer = null;
		ParseException error = null;
		try {
			answer = call(name, params);
		} catch (ParseException e) {
			error = e;
		}
		final T result = (T) answer;
		final ParseException failure = error;
		ParseServer.post(new Runnable() {
			public void run() {
				callback.done(result, failure);
			}
		});
	}

	/**
	 * "apoyo": adds one to teamA_apoyo or teamB_apoyo (params "opcion" = "teamA" / "teamB") of the
	 * Partido whose objectId is params "espn_id", and answers the new count.
	 */
	private static Object call(String name, Map<String, ?> params) throws ParseException {
		if (!"apoyo".equals(name)) {
			throw new ParseException(ParseException.SCRIPT_ERROR, "function not found: " + name);
		}
		Object opcion = params.get("opcion");
		if (!"teamA".equals(opcion) && !"teamB".equals(opcion)) {
			throw new ParseException(ParseException.SCRIPT_ERROR, "opcion must be teamA or teamB");
		}
		synchronized (ParseServer.class) {
			ParseServer.Row partido = ParseServer.rows("Partido").get(String.valueOf(params.get("espn_id")));
			if (partido == null) {
				throw new ParseException(ParseException.SCRIPT_ERROR, "no Partido " + params.get("espn_id"));
			}
			String key = opcion + "_apoyo";
			Object votes = partido.fields.get(key);
			Integer count = (votes instanceof Number ? ((Number) votes).intValue() : 0) + 1;
			partido.fields.put(key, count);
			return count;
		}
	}
}
