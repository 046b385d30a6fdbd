/*
 * Robolectric tests for RegisterActivity: each attempt types a username, password and email into
 * its three fields and clicks the register button. A good sign-up checks the Parse current user,
 * the activity started next and whether the screen is finishing. Failed attempts check only the
 * latest toast. The register helper starts a fresh activity on every call, so the empty-field test
 * makes three separate attempts and checks each toast right after its own attempt.
 */
package org.norrotia.android.widget.viewflow.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.parse.ParseException;
import com.parse.ParseUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest extends AppTestSupport {

	@Test
	public void goodInputSignsUpAndOpensTheHomeScreen() {
		RegisterActivity register = register("ana", "secreto", "ana@example.com");

		assertEquals("ana", ParseUser.getCurrentUser().getUsername());
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(register.isFinishing());
	}

	@Test
	public void aTakenNameShowsTheError() {
		// Creating "ana" first makes the next sign-up collide; the expected toast is "Error : "
		// followed by the Parse message.
		signUp("ana");

		RegisterActivity register = register("ana", "otra", "otra@example.com");

		assertEquals("Error : username ana already taken", ShadowToast.getTextOfLatestToast());
		// A failed sign-up leaves the activity open.
		assertTrue(!register.isFinishing());
	}

	@Test
	public void anEmptyFieldShowsItsToastAndCreatesNothing() throws ParseException {
		register("", "secreto", "ana@example.com");
		assertEquals("El campo de nombre de usuario esta vacio", ShadowToast.getTextOfLatestToast());
		register("ana", "", "ana@example.com");
		assertEquals("El campo de contraseña esta vacio.", ShadowToast.getTextOfLatestToast());
		register("ana", "secreto", "");
		assertEquals("El campo de email esta vacio", ShadowToast.getTextOfLatestToast());

		// After all three rejected attempts there is no current user and the user query finds zero
		// rows, so no attempt created a user.
		assertNull(ParseUser.getCurrentUser());
		assertEquals(0, ParseUser.getQuery().find().size());
	}

	private RegisterActivity register(String username, String password, String email) {
		// The fields are filled before the click because the click reads them; reg_fullname
		// receives the username.
		RegisterActivity register = start(RegisterActivity.class);
		((EditText) register.findViewById(R.id.reg_fullname)).setText(username);
		((EditText) register.findViewById(R.id.reg_password)).setText(password);
		((EditText) register.findViewById(R.id.reg_email)).setText(email);
		register.findViewById(R.id.btnRegister).performClick();
		// idle() follows the click so the assertions see the sign-up's outcome.
		idle();
		return register;
	}

}
