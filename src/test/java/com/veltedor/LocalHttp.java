/*
 * Runs an HTTP server on the loopback address, on a free port the system picks, with one handler
 * for every path. A POST is recorded in forms and answered with formStatus and "reply:" plus the
 * body. A GET of a path in files returns those bytes with 200, and anything else gets an empty
 * 404. Tests fill files, build addresses with url and call stop when done.
 */
package com.veltedor;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A local HTTP endpoint for a test: fixed files by path, and a form endpoint that echoes what it gets. */
public class LocalHttp {
	public final Map<String, byte[]> files = new HashMap<String, byte[]>();
	public final List<String> forms = new ArrayList<String>();
	/**
	 * Read at each POST, so a test can change it between requests.
	 */
	public int formStatus = 200;
	final HttpServer server;

	public LocalHttp() throws IOException {
		// Port 0 asks the system for a free port; url reads the real one back.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			byte[] body;
			int status;
			if ("POST".equals(exchange.getRequestMethod())) {
				String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				forms.add(form);
				status = formStatus;
				body = ("reply:" + form).getBytes(StandardCharsets.UTF_8);
			} else if (files.containsKey(path)) {
				status = 200;
				body = files.get(path);
			} else {
				status = 404;
				body = new byte[0];
			}
			// A length of -1 tells HttpServer that no body follows. The empty 404 reply and any
			// empty file are sent this way.
			exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
	}

	public String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	public void stop() {
		server.stop(0);
	}
}
