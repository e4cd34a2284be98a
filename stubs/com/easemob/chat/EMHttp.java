/*
 * Stand-in for the Easemob chat SDK: the calls to its chat server, which the replacement server
 * answers at http://im.easemob.example (stubs/hosts maps the name to this machine).
 */
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

class EMHttp {
	static final String SERVER = "http://im.easemob.example";

	/** POST a form to path; the reply is a JSON object whose "error" names a refusal */
	static JSONObject post(String path, String... keyValues) throws EaseMobException {
		try {
			StringBuilder body = new StringBuilder();
			for (int i = 0; i + 1 < keyValues.length; i += 2) {
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(keyValues[i]).append('=')
						.append(URLEncoder.encode(keyValues[i + 1] == null ? "" : keyValues[i + 1], "UTF-8"));
			}
			HttpURLConnection c = (HttpURLConnection) new URL(SERVER + path).openConnection();
			c.setConnectTimeout(10000);
			c.setReadTimeout(10000);
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = c.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			while (in != null && (n = in.read(b)) > 0) {
				buf.write(b, 0, n);
			}
			JSONObject json = new JSONObject(buf.toString("UTF-8"));
			if (json.has("error")) {
				throw new EaseMobException(json.getString("error"));
			}
			return json;
		} catch (EaseMobException e) {
			throw e;
		} catch (Exception e) {
			throw new EaseMobException(String.valueOf(e));
		}
	}
}
