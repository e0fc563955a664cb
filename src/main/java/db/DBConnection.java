/*
 * Wraps one JDBC connection and turns table names, column lists and name-value maps into SQL text.
 * Each statement runs as a prepared statement with positional parameters. select runs any
 * statement and hands back either its rows or its generated keys. rows drains that result into a
 * list of NameValuePairs and closes both the result set and the statement. The lookup, exists,
 * insert, update and table-creation helpers all run through rows, so statements without rows read
 * the generated-keys result set.
 */
package db;

import java.sql.*;
import java.util.*;
import java.util.stream.Stream;

public class DBConnection
	{
	private final Connection connection;

	public DBConnection(String url) throws SQLException
		{
		connection = DriverManager.getConnection(url);
		}

	/**
	 * The id flag puts an auto-increment primary key first, and a non-null owner_table adds an
	 * _owner_ column that references that table's id.
	 */
	public void createTable(String table, boolean id, String columns, String owner_table, boolean unused)
		{
		rows("CREATE TABLE IF NOT EXISTS " + table + "(" + (id ? "id INTEGER AUTO_INCREMENT PRIMARY KEY," : "") + columns + (owner_table == null ? "" : ",_owner_ INTEGER REFERENCES " + owner_table + "(id)") + ")");
		}

	public void createManyTable(String one_table, String many_table, String columns)
		{
		// The many table gets its own id and a <one_table>_id column, so
		// createManyTable("meetings", ...) adds meetings_id. Its rows are deleted along with the
		// referenced row.
		createTable(many_table, true, one_table + "_id INTEGER REFERENCES " + one_table + "(id) ON DELETE CASCADE," + columns, null, false);
		}

	// a query's rows, else the generated keys; the caller closes the statement
	public ResultSet select(String sql, Object... params)
		{
		try
			{
			// Generated keys are requested for every statement so that insert can read the new id
			// from the same call.
			PreparedStatement statement = connection.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
			for (int i = 0; i < params.length; i++)
				{
				// JDBC parameter indexes are 1-based, so params[0] binds to the first ?.
				statement.setObject(i + 1, params[i]);
				}
			// execute returns true only when the first result is a result set.
			return statement.execute() ? statement.getResultSet() : statement.getGeneratedKeys();
			}
		catch (SQLException e)
			{
			throw new RuntimeException(e);
			}
		}

	public List<NameValuePairs> rows(String sql, Object... params)
		{
		List<NameValuePairs> rows = new ArrayList<>();
		// Closing the statement taken from the result set releases the one select left open, and
		// both close even when reading throws.
		try (ResultSet rs = select(sql, params); Statement statement = rs.getStatement())
			{
			while (rs.next())
				{
				NameValuePairs row = new NameValuePairs();
				row.row = rs.getRow();
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
					{
					// Values are read as strings and keyed by column label, so an alias such as
					// "AS v" becomes the key "v". Keys keep the column order.
					row.put(rs.getMetaData().getColumnLabel(i), rs.getString(i));
					}
				rows.add(row);
				}
			}
		catch (SQLException e)
			{
			throw new RuntimeException(e);
			}
		return rows;
		}

	public String lookupString(String table, String column, String where, Object... params)
		{
		// Only the first row is used. With no row, the empty fallback map yields null.
		return rows("SELECT " + column + " AS v FROM " + table + " WHERE " + where, params).stream().findFirst().orElse(new NameValuePairs()).get("v");
		}

	public int lookupInt(String table, String column, String where, int default_value)
		{
		String value = lookupString(table, column, where);
		// A missing row gives default_value. A stored value is parsed, so non-numeric text throws
		// NumberFormatException.
		return value == null ? default_value : Integer.parseInt(value);
		}

	public boolean rowExists(String table, String where, Object... params)
		{
		// Selecting the constant 1 yields a non-null value whenever at least one row matches.
		return lookupString(table, "1", where, params) != null;
		}

	public int insert(String table, NameValuePairs name_value_pairs)
		{
		// One ? is made per pair, in the map's insertion order, so names and values line up. For
		// example, {first=Ann,last=Lee} becomes INSERT INTO people(first,last) VALUES (?,?). The
		// new id is read from the first generated-key row.
		return rows("INSERT INTO " + table + "(" + String.join(",", name_value_pairs.keySet()) + ") VALUES (" + String.join(",", Collections.nCopies(name_value_pairs.size(), "?")) + ")", name_value_pairs.values().toArray()).get(0).getInt("id");
		}

	public void update(String table, NameValuePairs name_value_pairs, String where, Object... params)
		{
		// Names are joined with "=?," and a last "=?" is added, giving SET a=?,b=?. The pair
		// values bind first, then the where parameters.
		rows("UPDATE " + table + " SET " + String.join("=?,", name_value_pairs.keySet()) + "=? WHERE " + where, Stream.concat(name_value_pairs.values().stream(), Arrays.stream(params)).toArray());
		}

	public void updateOrInsert(String table, NameValuePairs name_value_pairs, String where)
		{
		// No where parameters are passed here, so where must carry its values inline.
		if (rowExists(table, where))
			{
			update(table, name_value_pairs, where);
			}
		else
			{
			insert(table, name_value_pairs);
			}
		}
	}
