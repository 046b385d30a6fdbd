// Stands in for tinymission's RSS reader library (not served): loads the RSS feed at getFeedUrl() in the background and lists each item's title and description (images are read but not shown).
package com.tinymission.rss;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.util.Xml;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class FeedActivity extends Activity {

    private static final String TAG = "FeedActivity";

    public abstract int getListLayoutId();

    public abstract String getFeedUrl();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getListLayoutId());
        showProgressDialog("Cargando", "Cargando noticias...");
        new CargarFeed().execute(getFeedUrl());
    }

    public void showProgressDialog(String title, String text) {
    }

    public void cancelProgressDialog() {
    }

    public boolean isImageVisible() {
        return false;
    }

    public FeedImageSource getImageSource() {
        return FeedImageSource.None;
    }

    private class CargarFeed extends AsyncTask<String, Void, List<Map<String, String>>> {

        private final boolean conImagen = isImageVisible() && getImageSource() == FeedImageSource.MediaContent;

        @Override
        protected List<Map<String, String>> doInBackground(String... urls) {
            try {
                URLConnection conexion = new URL(urls[0]).openConnection();
                conexion.setConnectTimeout(15000);
                conexion.setReadTimeout(15000);
                InputStream in = conexion.getInputStream();
                try {
                    return leer(in);
                } finally {
                    in.close();
                }
            } catch (Exception e) {
                Log.e(TAG, "No se pudo cargar " + urls[0], e);
                return null;
            }
        }

        private List<Map<String, String>> leer(InputStream in) throws Exception {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(in, null);
            List<Map<String, String>> items = new ArrayList<Map<String, String>>();
            Map<String, String> item = null;
            int evento = parser.getEventType();
            while (evento != XmlPullParser.END_DOCUMENT) {
                if (evento == XmlPullParser.START_TAG) {
                    String nombre = parser.getName();
                    if ("item".equals(nombre)) {
                        item = new HashMap<String, String>();
                        item.put("title", "");
                        item.put("description", "");
                    } else if (item != null) {
                        if ("title".equals(nombre)) {
                            item.put("title", parser.nextText().trim());
                        } else if ("description".equals(nombre)) {
                            item.put("description", Html.fromHtml(parser.nextText()).toString().trim());
                        } else if ("link".equals(nombre)) {
                            item.put("link", parser.nextText().trim());
                        } else if ("media:content".equals(nombre) && conImagen && !item.containsKey("image")) {
                            String url = parser.getAttributeValue(null, "url");
                            if (url != null) {
                                item.put("image", url);
                            }
                        }
                    }
                } else if (evento == XmlPullParser.END_TAG && "item".equals(parser.getName()) && item != null) {
                    items.add(item);
                    item = null;
                }
                evento = parser.next();
            }
            return items;
        }

        @Override
        protected void onPostExecute(List<Map<String, String>> items) {
            cancelProgressDialog();
            if (items == null) {
                return;
            }
            ListView lista = (ListView) findViewById(android.R.id.list);
            lista.setAdapter(new SimpleAdapter(FeedActivity.this, items, android.R.layout.simple_list_item_2,
                    new String[] { "title", "description" },
                    new int[] { android.R.id.text1, android.R.id.text2 }));
        }
    }
}
