/*
 * Performs one HTTP request on a thread of its own and reports the outcome through a message to
 * the given handler. The outcome is a success flag and a text: the response body, the error body,
 * or the exception's text. A NiftyHandler built on the main looper receives the message there.
 */
package jp.torletor.fishingfree;

import android.os.Bundle;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends one request to the game's server on its own thread, then hands the result to an
 * HttpPostHandler: http_post_success, and http_response with the answer or the error's text.
 */
class HttpPostTask extends Thread {

	private final String method;
	private final String url;
	private final String body;
	private final HttpPostHandler handler;

	HttpPostTask(String method, String url, String body, HttpPostHandler handler) {
		this.method = method;
		this.url = url;
		this.body = body;
		this.handler = handler;
	}

	@Override
	public void run() {
		Bundle data = new Bundle();
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod(method);
			// Every request, GET included, is labelled as JSON.
			connection.setRequestProperty("Content-Type", "application/json");
			if (body != null) {
				// The output stream is opened only when there is a body, and the body is written
				// as UTF-8.
				connection.setDoOutput(true);
				try (OutputStream out = connection.getOutputStream()) {
					out.write(body.getBytes("UTF-8"));
				}
			}
			// Only status 200 counts as success; any other code sends the text of the error stream
			// with the flag false.
			boolean success = connection.getResponseCode() == HttpURLConnection.HTTP_OK;
			try (InputStream in = success ? connection.getInputStream() : connection.getErrorStream()) {
				data.putBoolean("http_post_success", success);
				data.putString("http_response", new String(in.readAllBytes(), "UTF-8"));
			}
		} catch (IOException e) {
			data.putBoolean("http_post_success", false);
			data.putString("http_response", e.toString());
		}
		// The message belongs to the handler, so sendMessage delivers it on that handler's looper.
		Message msg = handler.obtainMessage();
		msg.setData(data);
		handler.sendMessage(msg);
	}
}
