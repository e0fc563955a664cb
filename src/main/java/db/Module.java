/*
 * A pluggable part of a Site: creates its tables, supplies view definitions, handles posts.
 */
package db;

public abstract class Module
	{
	public abstract void init(Site site, DBConnection db);

	public abstract ViewDef newViewDef(String name, Site site);

	public abstract boolean update(Request request);
	}
