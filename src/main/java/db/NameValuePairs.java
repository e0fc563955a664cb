package db;

import java.util.LinkedHashMap;

// column names and values: a row to store, or a row read (row: its number, from 1)
public class NameValuePairs extends LinkedHashMap<String, String>
    {
    int row;

    public void set(String name, String value)
        {
        put(name, value);
        }

    public void set(String name, int value)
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
