// Stands in for the Parse SDK's ParseFile: the bytes are kept in a file under the device's state folder and served by a file:// URL.
package com.parse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ParseFile {
	private final String name;
	private final String url;

	public ParseFile(String name, byte[] data) {
		File folder = new File(ParseServer.stateDir(), "files");
		folder.mkdirs();
		File file = new File(folder, ParseServer.newId() + "_" + name);
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(data);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			throw new IllegalStateException("cannot keep " + name, e);
		}
		this.name = file.getName();
		this.url = "file://" + file.getAbsolutePath();
	}

	/** A file already kept, as read back from saved JSON. */
	ParseFile(String name, String url) {
		this.name = name;
		this.url = url;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}
}
