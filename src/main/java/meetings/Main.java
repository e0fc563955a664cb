/*
 * Starts the meetings site, reading the JDBC URL and port from system properties, with an H2 file
 * and 8080 as defaults.
 */
package meetings;

import db.DBConnection;
import db.Site;

public class Main
	{
	public static void main(String[] args) throws Exception
		{
		new Site(new DBConnection(System.getProperty("db", "jdbc:h2:./meetings;DATABASE_TO_LOWER=TRUE")), new Meetings()).start(Integer.getInteger("port", 8080));
		}
	}
