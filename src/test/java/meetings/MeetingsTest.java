/*
 * Runs the meetings site against an in-memory H2 database on a free port and drives it over HTTP.
 * Setup adds two people, then constructs a second Site on the same database, which runs the people
 * table creation and every module's init again. Each request carries one of three fixed Basic
 * credentials chosen by index. Assertions check both the returned HTML and rows read directly from
 * the database.
 */
package meetings;

import db.*;

import java.net.URI;
import java.net.http.*;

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
		// Port 0 lets the system choose a free port, which is read back from the server's address.
		port = new Site(db, new Meetings()).start(0).getAddress().getPort();
		send(0, "/people", "first=Ann&last=Lee");
		send(0, "/people", "first=Bob&last=Ray");
		new Site(db, new Meetings());
		}

	static String send(int user, String path, String form) throws Exception
		{
		// user picks one of the three credentials. A null form sends a GET, and any other form is
		// POSTed as the body.
		HttpRequest.Builder request = HttpRequest.newBuilder(URI.create("http://localhost:" + port + path)).header("Authorization", "Basic " + new String[] { "MDo=", "MTo=", "Mjo=" }[user]);
		return HttpClient.newHttpClient().send((form == null ? request : request.POST(HttpRequest.BodyPublishers.ofString(form))).build(), HttpResponse.BodyHandlers.ofString()).body();
		}

	static String add(String title) throws Exception
		{
		send(1, "/meetings", "title=" + title + "&days=d&many_days=x&_owner_=1");
		// MAX(id) finds the meeting just added, and its edit URL is returned.
		return "/meetings?db_mode=edit&db_key_value=" + db.lookupString("meetings", "MAX(id)", "1=1");
		}

	@Test
	public void people() throws Exception
		{
		assertTrue(send(0, "/people?db_mode=add", null).contains("name=\"last\""));
		assertTrue(send(0, "/people", null).contains("<td>Ann<td>Lee"));
		}

	@Test
	public void addMeeting() throws Exception
		{
		// Credential 0 is refused on this page, and the body is the sign-in message.
		assertEquals("sign in", send(0, "/meetings?db_mode=add", null));
		assertTrue(send(1, "/meetings?db_mode=add", null).matches("(?s).*class Meeting.*new Meeting\\(0.*"));
		// An empty required title returns the message, and the next check confirms that nothing
		// was stored.
		assertEquals("title is required", send(1, "/meetings", "title="));
		assertFalse(db.rowExists("meetings", "title=''"));
		// %26%3C decodes to &<, which must be stored raw and come back escaped in the list.
		String edit = add("%26%3C"), list = send(0, "/meetings", null);
		assertTrue(list.contains("add Meeting</a><table><tr><th>title<tr>") && list.contains("<td>&amp;&lt;<td><a href=\"" + edit + "\">set times"));
		// H2's || joins days and _owner_, so d and 1 give d1.
		assertEquals("d1", db.lookupString("meetings", "days||_owner_", "title=?", "&<"));
		}

	@Test
	public void ownerSetsTimes() throws Exception
		{
		String edit = add("T");
		// 2%27a decodes to 2'a, which must appear with its quote escaped in the script of the
		// owner's form.
		send(2, edit, "many_days=2%27a&_owner_=1");
		String form = send(1, edit, null);
		assertTrue(form.contains("type=radio") && form.contains("new Meeting(1") && form.contains("['2\\'a'])") && form.contains("<td>Bob Ray"));
		send(1, edit, "title=U&days=e&many_days=1a&_owner_=1");
		send(1, edit, "title=V&days=f&many_days=1b&_owner_=1");
		// The second save replaces the first one: the meeting is titled V with days f, and person
		// 1's value is 1b.
		assertEquals("f1b", db.lookupString("meetings", "days||(SELECT GROUP_CONCAT(days) FROM meeting_people WHERE people_id=1)", "title='V'"));
		}

	@Test
	public void otherPersonSetsTimes() throws Exception
		{
		String edit = add("B"), form = send(2, edit, null);
		// A non-owner sees the title as read-only text and the owner id as a hidden field, with no
		// radio buttons.
		assertTrue(form.contains("<div>title B</div>") && form.contains("name=\"_owner_\" value=\"1\"") && !form.contains("type=radio"));
		send(2, edit, "title=X&days=d&many_days=2b&_owner_=2");
		// The owner stays 1 and person 2's 2b is recorded against the meeting, which gives 12b.
		assertEquals("12b", db.lookupString("meetings m", "_owner_||(SELECT GROUP_CONCAT(days) FROM meeting_people WHERE meetings_id=m.id)", "title='B'"));
		}
	}
