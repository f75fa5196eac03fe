/*
 * Replacement for the app's update server, which can't be had: a small HTTP server on 127.0.0.1
 * that answers GET /update/<name> with the file <name> of the folder given to it (the version
 * document version.json and the package it names) and 404 for anything else. The app reaches it
 * through the "thermometer.server" system property (http/Urls.java), which the build points at
 * http://127.0.0.1:<a port Maven reserves>; pass that port, or 0 for any free one.
 */
package com.solrevo.thermometer.app.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class UpdateServer {

	private static final String PATH = "/update/";

	private final HttpServer server;
	private volatile int served;

	public UpdateServer(final File folder, int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext(PATH, new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String name = exchange.getRequestURI().getPath().substring(PATH.length());
				File file = new File(folder, name);
				if (!"GET".equals(exchange.getRequestMethod()) || name.contains("/") || !file.isFile()) {
					exchange.sendResponseHeaders(404, -1);
				} else {
					exchange.getResponseHeaders().set("Content-Type", name.endsWith(".json")
							? "application/json" : "application/vnd.android.package-archive");
					exchange.sendResponseHeaders(200, file.length());
					OutputStream out = exchange.getResponseBody();
					Files.copy(file.toPath(), out);
					out.close();
				}
				exchange.close();
				served++;
			}
		});
		server.start();
	}

	/** How many requests it has answered. */
	public int served() {
		return served;
	}

	public void stop() {
		server.stop(0);
	}
}
