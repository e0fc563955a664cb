/*
 * Declares a before-and-after pair of callbacks taking a key value, name-value pairs and the
 * request.
 */
package db;

public interface UpdateHook
	{
	boolean beforeUpdate(String key_value, NameValuePairs name_value_pairs, Request request);

	void afterUpdate(String key_value, NameValuePairs name_value_pairs, Request request);
	}
