// Stand-in for KJFrameForAndroid's KJHttp: POSTs HttpParams (form-encoded UTF-8, multipart/form-data when a
// File was put) with HttpURLConnection on a worker thread named "KJHttp"; the callback runs on the main looper.
package org.kymjs.kjframe;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;

import android.os.Handler;
import android.os.Looper;

public class KJHttp {

	public void post(final String url, HttpParams params, final HttpCallBack callBack) {
		final Handler main = new Handler(Looper.getMainLooper());
		final String type;
		final byte[] body;
		try {
			// the body is built here, so later puts on the same params do not change this request
			boolean multipart = params.entries.values().stream().anyMatch(v -> v instanceof File);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			if (multipart) {
				String boundary = "----KJHttp" + System.nanoTime();
				type = "multipart/form-data; boundary=" + boundary;
				for (Map.Entry<String, Object> e : params.entries.entrySet()) {
					String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"";
					if (e.getValue() instanceof File) {
						File f = (File) e.getValue();
						out.write((head + "; filename=\"" + f.getName()
								+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
						out.write(Files.readAllBytes(f.toPath()));
					} else {
						out.write((head + "\r\n\r\n" + e.getValue()).getBytes(StandardCharsets.UTF_8));
					}
					out.write("\r\n".getBytes(StandardCharsets.UTF_8));
				}
				out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
			} else {
				type = "application/x-www-form-urlencoded; charset=UTF-8";
				StringBuilder sb = new StringBuilder();
				for (Map.Entry<String, Object> e : params.entries.entrySet()) {
					if (sb.length() > 0)
						sb.append('&');
					sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
				}
				out.write(sb.toString().getBytes(StandardCharsets.UTF_8));
			}
			body = out.toByteArray();
		} catch (IOException e) {
			main.post(() -> callBack.onFailure(-1, e.toString()));
			return;
		}
		new Thread(() -> {
			int code = -1;
			String msg;
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(5000);
				conn.setReadTimeout(10000);
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", type);
				try (OutputStream os = conn.getOutputStream()) {
					os.write(body);
				}
				code = conn.getResponseCode();
				if (code / 100 == 2) {
					try (InputStream in = conn.getInputStream()) {
						msg = new String(in.readAllBytes(), StandardCharsets.UTF_8);
					}
				} else {
					msg = conn.getResponseMessage();
				}
				conn.disconnect();
			} catch (IOException e) {
				code = -1;
				msg = e.toString();
			}
			final int c = code;
			final String m = msg;
			main.post(() -> {
				if (c / 100 == 2)
					callBack.onSuccess(m);
				else
					callBack.onFailure(c, m);
			});
		}, "KJHttp").start();
	}
}
