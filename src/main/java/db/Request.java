/*
 * Holds one HTTP exchange's decoded parameters and authorization header, the writer a page is
 * built into, and the site and database it runs against. Parameters are read once, in the
 * constructor, from the query string and then the body. A body value therefore replaces a query
 * value of the same name. getUser turns the header into a person id and checks that person against
 * the database on each call.
 */
package db;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.*;

import static java.nio.charset.StandardCharsets.UTF_8;

import web.HTMLWriter;

public class Request
	{
	public record User(int id)
		{
		public int getId()
			{
			return id;
			}
		}

	public final Site site;
	public final DBConnection db;
	public final HTMLWriter writer = new HTMLWriter();
	final Map<String, String> parameters = new HashMap<>();
	private final String authorization;

	Request(Site site, DBConnection db, HttpExchange exchange) throws IOException
		{
		this.site = site;
		this.db = db;
		// the query's (none: "null"), then the form's
		for (String pair : (exchange.getRequestURI().getRawQuery() + "&" + new String(exchange.getRequestBody().readAllBytes(), UTF_8)).split("&"))
			{
			if (pair.contains("="))
				{
				// The name is the text before the first "=" and the value is everything after it,
				// so a=b=c gives name a and value b=c. Both are URL-decoded as UTF-8.
				parameters.put(URLDecoder.decode(pair.split("=")[0], UTF_8), URLDecoder.decode(pair.replaceAll("^.*?=", ""), UTF_8));
				}
			}
		authorization = exchange.getRequestHeaders().getFirst("Authorization");
		}

	public String getParameter(String name)
		{
		return parameters.get(name);
		}

	// sign-in stand-in: HTTP Basic, the user name is a person's id in people, any password
	public User getUser()
		{
		// The text after the 6-character "Basic " prefix is Base64-decoded, and only the part
		// before the first colon is kept as the user name.
		String user = new String(Base64.getDecoder().decode(Objects.toString(authorization, "Basic ").substring(6)), UTF_8).split(":")[0];
		// Only 1 to 9 digits are accepted, which keeps parseInt within int range, and that id must
		// exist in people. Site turns the SecurityException into a 401.
		if (!user.matches("\\d{1,9}") || !db.rowExists("people", "id=?", user))
			{
			throw new SecurityException("sign in");
			}
		return new User(Integer.parseInt(user));
		}
	}
