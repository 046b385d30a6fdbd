// Stands in for the Parse SDK's PushService: this device's push channels, kept by ParseServer and mirrored in the installation's "channels".
package com.parse;

import android.app.Activity;
import android.content.Context;

import java.util.Set;

public class PushService {

	public static void subscribe(Context context, String channel, Class<? extends Activity> cls) {
		ParseServer.setSubscribed(channel, true);
	}

	public static void unsubscribe(Context context, String channel) {
		ParseServer.setSubscribed(channel, false);
	}

	/** A copy of this device's channels. */
	public static Set<String> getSubscriptions(Context context) {
		return ParseServer.subscriptions();
	}
}
