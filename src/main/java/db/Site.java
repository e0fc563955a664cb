package db;

import com.sun.net.httpserver.*;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.*;

import static java.nio.charset.StandardCharsets.UTF_8;
import static web.HTMLWriter.escape;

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
            if (name.equals("meeting.js"))
                {
                page = new String(getClass().getResourceAsStream("/meeting.js").readAllBytes(), UTF_8);
                }
            else if (exchange.getRequestMethod().equals("GET"))
                {
                newView(name, request).writeComponent();
                page = request.writer.toString();
                }
            else
                {
                String error = Arrays.stream(modules).anyMatch(module -> module.update(request)) ? null : newView(name, request).save();
                exchange.getResponseHeaders().set("Location", "/" + name);
                status = error == null ? 303 : 400;
                page = escape(error);
                }
            }
        catch (SecurityException e)
            {
            exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"meetings\"");
            status = 401;
            page = e.getMessage();
            }
        catch (Exception e)
            {
            status = 500;
            page = escape(e.toString());
            }
        byte[] body = (name.endsWith(".js") ? page : "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><script src=\"/meeting.js\"></script></head><body>" + page + "</body></html>").getBytes(UTF_8);
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
        }
    }
