/*
 * Names the view whose rows are listed under an edit form.
 */
package db;

public class OneToMany
	{
	final String name;

	public OneToMany(String name)
		{
		this.name = name;
		}
	}
