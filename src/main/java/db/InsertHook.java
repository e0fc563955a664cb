/*
 * Callbacks around an insert: beforeInsert can refuse it, and afterInsert receives the new key.
 */
package db;

public interface InsertHook
	{
	boolean beforeInsert(NameValuePairs name_value_pairs, Request request);

	void afterInsert(NameValuePairs name_value_pairs, int key, Request request);
	}
