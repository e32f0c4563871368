/*
 * Keeps records in memory per class name, giving new records the ids "id1", "id2" and so on from
 * one shared counter. `handle` routes each request by its path and method to `save`, `get` or
 * `find` under the object's lock. Any exception or missing record becomes a 404 with an error
 * body.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the game's server (its mobile backend): a plain object store over HTTP.
 * POST /classes/C saves a new record, PUT /classes/C/id updates one, GET /classes/C/id gets one,
 * GET /classes/C?where=JSON&order=[-]F&limit=N finds records by equal fields (and "$gt" for one
 * greater than), with count=1 it counts them, and GET /time answers the server's time.
 */
public class Server implements HttpHandler {

	private final Map<String, List<JSONObject>> classes = new HashMap<String, List<JSONObject>>();
	private final HttpServer http;
	private int lastId;

	public Server(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this);
		http.start();
	}

	public void stop() {
		http.stop(0);
	}

	/** Saves fields as a new record (objectId null) or into a stored one; null when there is none. */
	public synchronized JSONObject save(String cls, String objectId, JSONObject fields) throws Exception {
		JSONObject record = objectId == null ? new JSONObject().put("objectId", "id" + ++lastId) : get(cls, objectId);
		if (record == null)
			return null;
		if (objectId == null)
			records(cls).add(record);
		for (Iterator<String> keys = fields.keys(); keys.hasNext();) {
			String key = keys.next();
			record.put(key, fields.get(key));
		}
		return record;
	}

	private List<JSONObject> records(String cls) {
		if (!classes.containsKey(cls))
			classes.put(cls, new ArrayList<JSONObject>());
		return classes.get(cls);
	}

	private JSONObject get(String cls, String objectId) {
		for (JSONObject record : records(cls))
			if (record.optString("objectId").equals(objectId))
				return record;
		return null;
	}

	private JSONObject find(String cls, Map<String, String> query) throws Exception {
		JSONObject where = new JSONObject(query.containsKey("where") ? query.get("where") : "{}");
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject record : records(cls))
			if (matches(record, where))
				found.add(record);
		if (query.containsKey("count"))
			return new JSONObject().put("count", found.size());
		String order = query.get("order");
		if (order != null) {
			final String field = order.replace("-", "");
			Comparator<JSONObject> byField = Comparator.comparingDouble(r -> r.optDouble(field, 0));
			found.sort(order.startsWith("-") ? byField.reversed() : byField);
		}
		int limit = query.containsKey("limit") ? Integer.parseInt(query.get("limit")) : found.size();
		return new JSONObject().put("results", new JSONArray(found.subList(0, Math.min(limit, found.size()))));
	}

	private static boolean matches(JSONObject record, JSONObject where) {
		for (Iterator<String> keys = where.keys(); keys.hasNext();) {
			String key = keys.next();
			Object want = where.opt(key);
			if (want instanceof JSONObject) {
				if (!(record.optDouble(key, Double.NaN) > ((JSONObject) want).optDouble("$gt")))
					return false;
			} else if (!String.valueOf(want).equals(String.valueOf(record.opt(key)))) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String[] path = exchange.getRequestURI().getPath().split("/");
		String method = exchange.getRequestMethod();
		Map<String, String> query = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			String[] kv = pair.split("=", 2);
			query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
		}
		JSONObject answer;
		try {
			synchronized (this) {
				if (path[1].equals("time"))
					answer = new JSONObject().put("time", System.currentTimeMillis());
				else if (!method.equals("GET"))
					answer = save(path[2], path.length > 3 ? path[3] : null,
							new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
				else if (path.length > 3)
					answer = get(path[2], path[3]);
				else
					answer = find(path[2], query);
			}
		} catch (Exception e) {
			answer = null;
		}
		byte[] out = (answer == null ? "{\"error\":\"not found\"}" : answer.toString()).getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(answer == null ? 404 : 200, out.length);
		try (OutputStream body = exchange.getResponseBody()) {
			body.write(out);
		}
	}
}
