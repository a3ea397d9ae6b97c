// Stand-in for KJFrameForAndroid's HttpParams: request parameters in insertion order; a later put of the
// same key replaces the value. KJHttp sends them.
package org.kymjs.kjframe.http;

import java.io.File;
import java.util.LinkedHashMap;

public class HttpParams {
	/** String or File values, read by KJHttp */
	public final LinkedHashMap<String, Object> entries = new LinkedHashMap<String, Object>();

	public void put(String key, String value) {
		entries.put(key, value);
	}

	public void put(String key, int value) {
		entries.put(key, String.valueOf(value));
	}

	public void put(String key, File file) {
		entries.put(key, file);
	}
}
