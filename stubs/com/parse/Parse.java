// Stands in for the Parse SDK's Parse class: initialize points the in-memory server in ParseServer at this device's state folder.
package com.parse;

import android.content.Context;

import java.io.File;

public class Parse {
	/**
	 * The keys are ignored. The device keeps its state under files/parse; a folder other than the
	 * last one seen in this JVM means a new device, which starts with an empty (or seeded) server.
	 */
	public static void initialize(Context context, String applicationId, String clientKey) {
		ParseServer.initialize(new File(context.getFilesDir(), "parse"));
	}
}
