package meetings;

import com.sun.net.httpserver.HttpServer;

import db.*;

import java.net.URI;
import java.net.http.*;
import java.nio.file.Files;
import java.util.Base64;

import org.junit.*;

import static org.junit.Assert.*;

public class MeetingsTest
    {
    static DBConnection db;
    static HttpServer server;

    @BeforeClass
    public static void start() throws Exception
        {
        db = new DBConnection("jdbc:h2:mem:;DATABASE_TO_LOWER=TRUE");
        server = new Site(db, new Meetings()).start(0);
        send(0, "/people", "first=Ann&last=Lee");
        send(0, "/people", "first=Bob&last=Ray");
        }

    // user 0: nobody
    static String send(int user, String path, String form) throws Exception
        {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create("http://localhost:" + server.getAddress().getPort() + path)).header("Authorization", "Basic " + Base64.getEncoder().encodeToString((user + ":").getBytes()));
        HttpResponse<String> response = HttpClient.newHttpClient().send((form == null ? request : request.POST(HttpRequest.BodyPublishers.ofString(form))).build(), HttpResponse.BodyHandlers.ofString());
        return response.statusCode() + response.body();
        }

    static String add(String title) throws Exception
        {
        send(1, "/meetings?db_mode=add", "title=" + title + "&days=d&many_days=&_owner_=1");
        return db.lookupString("meetings", "MAX(id)", "1=1");
        }

    @Test
    public void secondStartKeepsRows() throws Exception
        {
        String url = "jdbc:h2:" + Files.createTempDirectory("m") + "/m;DATABASE_TO_LOWER=TRUE";
        new Site(new DBConnection(url), new Meetings());
        new DBConnection(url).rows("INSERT INTO meeting_people(days) VALUES ('x')");
        new Site(new DBConnection(url), new Meetings());
        assertEquals("x", new DBConnection(url).lookupString("meeting_people", "days", "id=1"));
        }

    @Test
    public void people() throws Exception
        {
        assertTrue(send(0, "/people?db_mode=add", null).contains("name=\"last\""));
        assertTrue(send(0, "/people", null).contains("<td>Bob<td>Ray"));
        }

    @Test
    public void listAndAddMeetings() throws Exception
        {
        assertTrue(send(0, "/meetings?db_mode=add", null).startsWith("401"));
        String form = send(1, "/meetings?db_mode=add", null);
        assertTrue(form.contains("meeting.addDay()\">+</button> <input type=\"hidden\" name=\"days\" value=\"\" id=\"days_id\"><input type=\"hidden\" name=\"many_days\" value=\"\" id=\"many_days_id\">"));
        assertTrue(form.contains("new Meeting(0,"));
        String id = add("A%26%3C%22");
        assertEquals("A&<\"|d|1", db.lookupString("meetings", "CONCAT_WS('|',title,days,_owner_)", "id=" + id));
        assertTrue(send(0, "/meetings", null).contains("A&amp;&lt;&quot;<td><a href=\"/meetings?db_mode=edit&db_key_value=" + id + "\">set times</a>"));
        assertTrue(add("").equals(id) && send(1, "/meetings", "title=").contains("title is required"));
        }

    @Test
    public void setTimes() throws Exception
        {
        String id = add("T"), edit = "/meetings?db_mode=edit&db_key_value=" + id;
        String other = send(2, edit, null);
        assertTrue(other.contains("<div>title T</div>") && !other.contains("radio"));
        send(2, edit, "days=d&many_days=2a&_owner_=1&db_key_value=" + id);
        send(2, edit, "days=d&many_days=2b&_owner_=1&db_key_value=" + id);
        String owner = send(1, edit, null);
        assertTrue(owner.contains("checked>set personal times") && owner.contains("name=\"db_radio\" value=\"\" onclick=\"meeting.setMode(0)\">"));
        assertTrue(owner.contains("$('many_days_id'),['2b'])") && owner.contains("<td>Bob Ray"));
        send(1, edit, "title=U&days=e&many_days=1a&_owner_=1&db_key_value=" + id);
        send(1, edit, "title=V&days=f&many_days=1b&_owner_=1&db_key_value=" + id);
        assertEquals("V|f|1|2b 1b", db.lookupString("meetings m", "CONCAT_WS('|',title,m.days,_owner_,(SELECT GROUP_CONCAT(days SEPARATOR ' ') FROM meeting_people WHERE meetings_id=m.id))", "id=" + id));
        }
    }
