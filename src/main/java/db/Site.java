/*
 * Serves every path through one HttpHandler, and the path after the leading slash names the view.
 * Construction creates the people table, then initialises each module in array order. A GET
 * renders the chosen view into the request's writer and puts it after an inline script read from
 * the classpath. Any other method is first offered to the modules; if none handles it, the view
 * saves it. A SecurityException from any of these steps becomes a 401 asking for Basic sign-in.
 */
package db;

import com.sun.net.httpserver.*;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.*;

import static java.nio.charset.StandardCharsets.UTF_8;

public class Site implements HttpHandler
	{
	private final DBConnection db;
	private final Module[] modules;

	public Site(DBConnection db, Module... modules)
		{
		this.db = db;
		this.modules = modules;
		db.createTable("people", true, "first VARCHAR,last VARCHAR", null, false);
		Arrays.stream(modules).forEach(module -> module.init(this, db));
		}

	public HttpServer start(int port) throws IOException
		{
		HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
		server.createContext("/", this);
		server.start();
		return server;
		}

	public View newView(String name, Request request)
		{
		// The first module that returns a non-null ViewDef wins. Otherwise a plain ViewDef named
		// after the path is used.
		return Arrays.stream(modules).map(module -> module.newViewDef(name, this)).filter(Objects::nonNull).findFirst().orElse(new ViewDef(name)).newView(request);
		}

	@Override
	public void handle(HttpExchange exchange) throws IOException
		{
		String name = exchange.getRequestURI().getPath().substring(1), page;
		int status = 200;
		try
			{
			Request request = new Request(this, db, exchange);
			if (exchange.getRequestMethod().equals("GET"))
				{
				newView(name, request).writeComponent();
				page = "<!DOCTYPE html><meta charset=utf-8><script>" + new String(getClass().getResourceAsStream("/meeting.js").readAllBytes(), UTF_8) + "</script>" + request.writer;
				}
			else
				{
				// An empty page means success: either a module handled the post or save returned
				// no message. Success gives a 303 back to the same path. A non-empty message is
				// sent as the body with 400. anyMatch stops at the first module that handles the
				// post.
				page = Arrays.stream(modules).anyMatch(module -> module.update(request)) ? "" : newView(name, request).save();
				exchange.getResponseHeaders().set("Location", "/" + name);
				status = page.isEmpty() ? 303 : 400;
				}
			}
		catch (SecurityException e)
			{
			exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=meetings");
			status = 401;
			page = e.getMessage();
			}
		// The content length is the UTF-8 byte count, which can exceed the character count.
		byte[] body = page.getBytes(UTF_8);
		exchange.sendResponseHeaders(status, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
		}
	}
