/*
 * An insertion-ordered map from column names to string values, used both for query rows and for
 * values to write, plus the row's result-set position.
 */
package db;

import java.util.LinkedHashMap;

public class NameValuePairs extends LinkedHashMap<String, String>
	{
	int row;

	public void set(String name, Object value)
		{
		put(name, "" + value);
		}

	public String getString(String name)
		{
		return get(name);
		}

	public int getInt(String name)
		{
		return Integer.parseInt(get(name));
		}

	public int getRow()
		{
		return row;
		}
	}
