package meetings;

import db.*;

import java.net.URI;
import java.net.http.*;
import java.nio.file.Files;

import org.junit.*;

import static org.junit.Assert.*;

public class MeetingsTest
	{
	static DBConnection db;
	static int port;

	@BeforeClass
	public static void start() throws Exception
		{
		db = new DBConnection("jdbc:h2:mem:;DATABASE_TO_LOWER=TRUE");
		port = new Site(db, new Meetings()).start(0).getAddress().getPort();
		send(0, "/people", "first=Ann&last=Lee");
		}

	// as person 0 (nobody) or 1
	static String send(int user, String path, String form) throws Exception
		{
		HttpRequest.Builder request = HttpRequest.newBuilder(URI.create("http://localhost:" + port + path)).header("Authorization", "Basic " + new String[] { "MDo=", "MTo=" }[user]);
		return HttpClient.newHttpClient().send((form == null ? request : request.POST(HttpRequest.BodyPublishers.ofString(form))).build(), HttpResponse.BodyHandlers.ofString()).body();
		}

	@Test
	public void secondStartKeepsRows() throws Exception
		{
		String url = "jdbc:h2:" + Files.createTempDirectory("m") + "/m;DATABASE_TO_LOWER=TRUE";
		new Site(new DBConnection(url), new Meetings());
		new DBConnection(url).rows("INSERT INTO meeting_people(days) VALUES ('x')");
		new Site(new DBConnection(url), new Meetings());
		assertEquals("x", new DBConnection(url).lookupString("meeting_people", "days", "1=1"));
		}

	@Test
	public void people() throws Exception
		{
		assertTrue(send(0, "/people?db_mode=add", null).contains("name=\"last\""));
		assertTrue(send(0, "/people", null).contains("<td>Ann<td>Lee"));
		}

	@Test
	public void meetings() throws Exception
		{
		assertEquals("sign in", send(0, "/meetings?db_mode=add", null));
		assertEquals("title is required", send(1, "/meetings", "title="));
		send(1, "/meetings", "title=%26%3C&days=d&_owner_=1");
		String id = db.lookupString("meetings", "id", "days||_owner_='d1'");
		assertTrue(send(0, "/meetings", null).contains("add Meeting</a><table><tr><th>title<tr><td>&amp;&lt;<td><a href=\"/meetings?db_mode=edit&db_key_value=" + id + "\">set times"));
		}
	}
