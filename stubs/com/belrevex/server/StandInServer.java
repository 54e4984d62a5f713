/*
 * Stand-in, on this machine, for the framework's server (its login check at /login, its order record at /order) and
 * for KSyun's tracking endpoint (/notice/events, reached through the JVM's http.proxyHost and http.proxyPort). It keeps
 * the orders and events it gets for a test to read.
 */
package com.belrevex.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class StandInServer {
	/** The real-name data (adult, age) that the login check answers; none until a caller puts it. */
	public final JSONObject realName = new JSONObject();
	public final List<JSONObject> orders = new CopyOnWriteArrayList<JSONObject>();
	public final List<JSONObject> events = new CopyOnWriteArrayList<JSONObject>();
	private final HttpServer server;

	public StandInServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			JSONObject request = JSON.parseObject(exchange.getRequestBody(), JSONObject.class);
			String path = exchange.getRequestURI().getPath();
			int code = 200;
			String reply = "{}";
			if (path.equals("/login")) {
				if (missing(request.getString("uid")) || missing(request.getString("sessionId"))) {
					code = 403;
					reply = "no uid or session id";
				} else {
					JSONObject answer = new JSONObject();
					answer.put("extendInfo", realName);
					reply = answer.toJSONString();
				}
			} else if (path.equals("/order")) {
				if (missing(request.getString("uid"))) {
					code = 403;
					reply = "no login for this order";
				} else {
					orders.add(request);
				}
			} else {
				events.add(request);
			}
			byte[] body = reply.getBytes("UTF-8");
			exchange.sendResponseHeaders(code, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
	}

	private static boolean missing(String value) {
		return value == null || value.isEmpty();
	}

	public void stop() {
		server.stop(0);
	}
}
