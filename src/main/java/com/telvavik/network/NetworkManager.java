package com.telvavik.network;

import com.google.gson.Gson;
import com.telvavik.businessobject.AllProduct;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Blocking JSON calls for the AsyncTasks: never call these on the UI thread.
 */
public class NetworkManager {

	/** Posts the body as JSON and returns the reply body. */
	public static String SendHttpPost(String url, JSONObject body) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json");
			connection.setRequestProperty("charset", "utf-8");
			OutputStream out = connection.getOutputStream();
			// Encoded as UTF-8 to match the charset header set above.
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			// getInputStream throws IOException on an HTTP error status, so error bodies never
			// reach the caller.
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				reply.write(buffer, 0, n);
			}
			in.close();
			return reply.toString("UTF-8");
		} finally {
			// In finally so the connection is released on failure as well as on success.
			connection.disconnect();
		}
	}

	/** Reads the drug infos and substitutes of a get-product-details.php reply. */
	public static AllProduct getAllProductDetails(String reply) {
		// Gson returns null for a null or empty reply, so callers must check the result.
		return new Gson().fromJson(reply, AllProduct.class);
	}
}
