package org.norrotia.android.widget.viewflow.example.Aux;

import java.util.HashMap;

/**
 * Process-wide map that hands objects, such as the ParseUser of a profile, between screens.
 */
public class IntentHelper {

	private static final HashMap<String, Object> objetos = new HashMap<String, Object>();

	public static void addObjectForKey(Object object, String key) {
		objetos.put(key, object);
	}

	public static Object getObjectForKey(String key) {
		return objetos.get(key);
	}

}
