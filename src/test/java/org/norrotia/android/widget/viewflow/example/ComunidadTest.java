/*
 * Robolectric tests of the community section, opened from the home screen's drawer over data saved
 * beforehand. The first test follows a friend-filtered chat through a send, a failed send while
 * offline and a pull-to-refresh. The second checks an empty friends list, the all-messages view
 * capped at 50 authored messages, and switching back to friends. List contents are compared as the
 * string of the rows' message texts.
 */
package org.norrotia.android.widget.viewflow.example;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.norrotia.android.widget.viewflow.example.Comunidad.ComunidadActivity;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ComunidadTest extends AppTestSupport {

	@Test
	public void theComunidadSectionShowsFriendsMessagesSendsOneAndRefreshes() throws ParseException {
		// ana is the signed-up current user and only beto is her friend, so carla's message must
		// stay hidden.
		ParseUser ana = signUp("ana");
		ParseObject beto = save("_User", "username", "beto");
		ParseObject carla = save("_User", "username", "carla");
		ana.put("amigos", Arrays.asList(beto.getObjectId()));
		ana.save();
		mensaje(beto, "hola de beto");
		mensaje(carla, "hola de carla");

		ComunidadActivity comunidad = comunidad();
		assertEquals(View.GONE, comunidad.findViewById(R.id.cargandobar_list1).getVisibility());
		assertEquals("[hola de beto]", mensajes(comunidad));

		// Saved after the list loaded, so it only appears if sending reloads the list; ana's own
		// message stays out because she is not in her friends list.
		mensaje(beto, "otra de beto");
		((EditText) comunidad.findViewById(R.id.texto_chat)).setText("hola de ana");
		comunidad.findViewById(R.id.enviar_chat).performClick();
		idle();
		ParseObject enviado = ParseQuery.getQuery("Mensaje").whereEqualTo("mensaje", "hola de ana").find().get(0);
		assertEquals(ana.getObjectId(), ((ParseObject) enviado.get("user")).getObjectId());
		assertEquals("", ((EditText) comunidad.findViewById(R.id.texto_chat)).getText().toString());
		assertEquals("[otra de beto, hola de beto]", mensajes(comunidad));
		offline(true);
		((EditText) comunidad.findViewById(R.id.texto_chat)).setText("sin red");
		comunidad.findViewById(R.id.enviar_chat).performClick();
		idle();
		assertEquals("Error : i/o failure", ShadowToast.getTextOfLatestToast());
		assertEquals("sin red", ((EditText) comunidad.findViewById(R.id.texto_chat)).getText().toString());
		offline(false);

		mensaje(beto, "la ultima de beto");
		// a pull ends by calling the list's refresh listener
		PullToRefreshListView lista = (PullToRefreshListView) comunidad.findViewById(R.id.lista_chat);
		// The listener is read by reflection and called directly, with no touch gesture simulated.
		ReflectionHelpers.<OnRefreshListener<ListView>> getField(lista, "mOnRefreshListener").onRefresh(lista);
		idle();
		assertEquals("[la ultima de beto, otra de beto, hola de beto]", mensajes(comunidad));
	}

	@Test
	public void friendsShowOnlyTheirMessagesAndTodosTheNewest50WithAnAuthor() throws ParseException {
		ParseUser ana = signUp("ana");
		ParseObject beto = save("_User", "username", "beto");
		ParseObject carla = save("_User", "username", "carla");
		mensaje(carla, "la mas vieja");
		// Carla's 50 messages plus beto's make 51 authored ones, so the cap drops exactly the
		// oldest; the authorless one must be left out even though it is the newest.
		for (int i = 0; i < 49; i++) {
			mensaje(carla, "carla " + i);
		}
		mensaje(beto, "hola de beto");
		save("Mensaje", "mensaje", "sin autor");

		// no friends list: no messages
		ComunidadActivity comunidad = comunidad();
		assertEquals("[]", mensajes(comunidad));

		comunidad.findViewById(R.id.todos).performClick();
		idle();
		String todos = mensajes(comunidad);
		assertEquals(50, todos.split(", ").length);
		assertEquals(true, todos.startsWith("[hola de beto, carla 48"));
		assertEquals(false, todos.contains("la mas vieja") || todos.contains("sin autor"));

		ana.put("amigos", Arrays.asList(beto.getObjectId()));
		ana.save();
		comunidad.findViewById(R.id.amigos).performClick();
		idle();
		assertEquals("[hola de beto]", mensajes(comunidad));
	}

	/** The Comunidad section, opened from the drawer of the home screen. */
	private static ComunidadActivity comunidad() {
		MainActivity main = start(MainActivity.class);
		((ListView) main.findViewById(R.id.left_drawer)).performItemClick(null, 2, 2);
		idle();
		return (ComunidadActivity) hosted(main, R.id.content_frame);
	}

	/** A message by user, a little newer than the ones before it. */
	private static void mensaje(ParseObject user, String texto) {
		save("Mensaje", "user", user, "mensaje", texto);
		try {
			// The pause keeps creation times distinct, so ordering by time matches the order of
			// the calls.
			Thread.sleep(2);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	/** The texts of the chat list's rows, as shown. */
	private static String mensajes(ComunidadActivity comunidad) {
		ListAdapter adapter = ((PullToRefreshListView) comunidad.findViewById(R.id.lista_chat)).getRefreshableView().getAdapter();
		// The list may wrap its adapter, for example when it has header views, so the chat adapter
		// is taken from inside the wrapper.
		if (adapter instanceof WrapperListAdapter) {
			adapter = ((WrapperListAdapter) adapter).getWrappedAdapter();
		}
		List<String> textos = new ArrayList<String>();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			// Each row is built fresh, with no recycled view and no parent, and only its message
			// text is read.
			textos.add(((TextView) adapter.getView(i, null, null).findViewById(R.id.chat_dice)).getText().toString());
		}
		return textos.toString();
	}

}
