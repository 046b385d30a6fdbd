/*
 * Robolectric tests of the two news screens: the Noticias section, which lists Parse Noticia rows
 * in the device language and opens a link in News2Web, and NewsActivity, which reads an RSS feed
 * over http. The class runs with the es-rMX qualifier, so only rows with locale es_MX count as the
 * device language. FeedHandler stands in for the network and is installed once per JVM. It serves
 * the feed text from a system property, which each test clears first and may set.
 */
package org.norrotia.android.widget.viewflow.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.norrotia.android.widget.viewflow.example.News.News2Activity;
import org.norrotia.android.widget.viewflow.example.News.News2Web;
import org.norrotia.android.widget.viewflow.example.News.NewsActivity;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "es-rMX")
public class NewsTest extends AppTestSupport {

	/**
	 * The only URL FeedHandler answers; any other http URL fails.
	 */
	static final String FEED_URL = "http://es.fifa.com/worldfootball/news/rss.xml";
	/** System property holding the feed text the http handler serves; unset, the feed fails. */
	static final String FEED = "newstest.feed";

	@Before
	public void serveTheFeedFromTheTest() {
		// Cleared before each test so the feed fails unless the test sets it.
		System.clearProperty(FEED);
		// one factory per JVM (the property outlives Robolectric's class loaders)
		if (System.getProperty("newstest.handler") == null) {
			System.setProperty("newstest.handler", "instalado");
			// URL.setURLStreamHandlerFactory throws an Error when called a second time in a JVM,
			// hence the property guard.
			URL.setURLStreamHandlerFactory(new URLStreamHandlerFactory() {
				public URLStreamHandler createURLStreamHandler(String protocol) {
					// Only http goes to FeedHandler; returning null leaves other protocols to the
					// default handlers.
					return "http".equals(protocol) ? new FeedHandler() : null;
				}
			});
		}
	}

	@Test
	public void theNoticiasSectionListsTheNewsOfTheDeviceLanguageAndOpensOne() {
		signUp("ana");
		save("Noticia", "locale", "es_MX", "titulo", "Gana Toluca", "link", "http://noticias.example/toluca");
		save("Noticia", "locale", "en", "titulo", "Toluca wins", "link", "http://news.example/toluca");
		News2Activity news = noticias();
		assertEquals(View.GONE, news.findViewById(R.id.layout_loading_bar).getVisibility());
		assertEquals(View.GONE, news.findViewById(R.id.layout_no_info).getVisibility());
		ListView list = (ListView) news.findViewById(R.id.news_list);
		// Only the es_MX row is listed; the en row is left out.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Gana Toluca", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.news2_title)).getText().toString());

		// Consumes earlier started Intents, so the next one read is the tap's.
		nextStarted();
		list.performItemClick(null, 0, 0);
		Intent web = nextStarted();
		assertEquals(News2Web.class.getName(), web.getComponent().getClassName());
		WebView page = (WebView) start(News2Web.class, web).findViewById(R.id.webview);
		// News2Web loads the tapped row's link.
		assertEquals("http://noticias.example/toluca", shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void withoutNewsInTheDeviceLanguageTheNoInfoPanelStays() {
		signUp("ana");
		save("Noticia", "locale", "en", "titulo", "Toluca wins", "link", "http://news.example/toluca");
		News2Activity news = noticias();
		assertEquals(View.GONE, news.findViewById(R.id.layout_loading_bar).getVisibility());
		// With no row in the device language, the no-info panel stays visible and no adapter is
		// set.
		assertEquals(View.VISIBLE, news.findViewById(R.id.layout_no_info).getVisibility());
		assertNull(((ListView) news.findViewById(R.id.news_list)).getAdapter());
	}

	@Test
	public void theRssScreenListsTheItemsOfItsFeed() {
		// Two items, whose titles go to text1 and descriptions to text2 of each row.
		System.setProperty(FEED, "<?xml version=\"1.0\"?><rss version=\"2.0\"><channel><title>FIFA</title>"
				+ "<item><title>Gana Toluca</title><description>Dos a cero</description></item>"
				+ "<item><title>Empatan Pumas</title><description>Uno a uno</description></item></channel></rss>");

		NewsActivity news = start(NewsActivity.class);

		assertEquals(View.GONE, news.findViewById(R.id.cargandobar_list1).getVisibility());
		ListAdapter items = ((ListView) news.findViewById(android.R.id.list)).getAdapter();
		assertEquals(2, items.getCount());
		assertEquals("Gana Toluca", ((TextView) items.getView(0, null, null).findViewById(android.R.id.text1)).getText().toString());
		assertEquals("Uno a uno", ((TextView) items.getView(1, null, null).findViewById(android.R.id.text2)).getText().toString());
	}

	@Test
	public void anUnreadableFeedHidesTheBarAndLeavesTheListEmpty() {
		// FEED is unset, so opening the feed throws IOException; the bar is still hidden and no
		// adapter is set.
		NewsActivity news = start(NewsActivity.class);

		assertEquals(View.GONE, news.findViewById(R.id.cargandobar_list1).getVisibility());
		assertNull(((ListView) news.findViewById(android.R.id.list)).getAdapter());
	}

	/** The Noticias section, opened from the drawer of the home screen. */
	private static News2Activity noticias() {
		// Drawer position 5 opens News2Activity in content_frame; idle lets its query finish.
		MainActivity main = start(MainActivity.class);
		((ListView) main.findViewById(R.id.left_drawer)).performItemClick(null, 5, 5);
		idle();
		return (News2Activity) hosted(main, R.id.content_frame);
	}

	/** Answers the news feed's URL with the feed text of the test; every other http URL fails. */
	static class FeedHandler extends URLStreamHandler {
		@Override
		protected URLConnection openConnection(final URL url) throws IOException {
			// Read when the connection opens, so each test's setting applies to its own fetch.
			final String feed = System.getProperty(FEED);
			if (!FEED_URL.equals(url.toString()) || feed == null) {
				throw new IOException("sin red: " + url);
			}
			return new URLConnection(url) {
				// Nothing to open, since the data is already in memory.
				public void connect() {
				}

				public InputStream getInputStream() throws IOException {
					// Each call returns a new stream over the UTF-8 bytes of the feed.
					return new ByteArrayInputStream(feed.getBytes("UTF-8"));
				}
			};
		}
	}

}
