package org.norrotia.android.widget.viewflow.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.parse.SignUpCallback;

import java.util.ArrayList;
import java.util.concurrent.Executor;

import org.junit.After;
import org.junit.Before;
import org.norrotia.android.widget.viewflow.example.Aux.ActivityHostFragment;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Steps the screen tests share: data made through the Parse stand-in, screens started as Android
 * starts them, and the main looper idled to deliver callbacks.
 */
public abstract class AppTestSupport {

	@Before
	public void asyncTasksRunAtExecute() {
		// doInBackground runs inside execute(); onPostExecute waits for idle()
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			public void execute(Runnable command) {
				command.run();
			}
		});
	}

	@After
	public void backOnline() {
		offline(false);
	}

	/** From now on every query and save of the Parse stand-in fails as with no network, or works again. */
	static void offline(boolean offline) {
		System.setProperty("parse.offline", String.valueOf(offline));
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static ParseUser signUp(String username) {
		ParseUser user = new ParseUser();
		user.setUsername(username);
		user.setPassword("secreto");
		user.setEmail(username + "@example.com");
		user.signUpInBackground(new SignUpCallback() {
			public void done(ParseException e) {
			}
		});
		idle();
		return user;
	}

	/** Saves a new object of className with the given keys and values. */
	static ParseObject save(String className, Object... keysAndValues) {
		ParseObject object = new ParseObject(className);
		for (int i = 0; i < keysAndValues.length; i += 2) {
			object.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		try {
			object.save();
		} catch (ParseException e) {
			throw new AssertionError(e);
		}
		return object;
	}

	static <T extends Activity> T start(Class<T> activityClass, Intent intent) {
		T activity = Robolectric.buildActivity(activityClass, intent).setup().get();
		idle();
		return activity;
	}

	static <T extends Activity> T start(Class<T> activityClass) {
		return start(activityClass, new Intent(RuntimeEnvironment.getApplication(), activityClass));
	}

	/** The activity hosted by the ActivityHostFragment in the container. */
	static Activity hosted(FragmentActivity activity, int containerId) {
		return ((ActivityHostFragment) activity.getSupportFragmentManager().findFragmentById(containerId)).getHostedActivity();
	}

	/** Taps the action bar item with that title. */
	static void clickMenu(Activity activity, String title) {
		ArrayList<View> views = new ArrayList<View>();
		activity.getWindow().getDecorView().findViewsWithText(views, title, View.FIND_VIEWS_WITH_TEXT);
		views.get(0).performClick();
		idle();
	}

	/** The next activity any screen of the app started, or null. */
	static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

}
