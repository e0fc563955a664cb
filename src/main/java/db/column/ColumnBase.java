/*
 * Holds a column's name and the public settings View reads when writing forms and lists. The type
 * parameter lets setDisplayName return the subclass for chaining.
 */
package db.column;

import db.AddButtonLabelRenderer;

public class ColumnBase<T>
	{
	private final String name;
	public String displayName, defaultValue;
	public boolean defaultToUserId, isHidden, isReadOnly, isRequired;
	public ColumnInputRenderer inputRenderer;
	public AddButtonLabelRenderer labelRenderer;
	public ColumnValueRenderer valueRenderer;

	public ColumnBase(String name)
		{
		// The display name starts out equal to the column name.
		this.name = displayName = name;
		}

	public String getName()
		{
		return name;
		}

	@SuppressWarnings("unchecked")
	public T setDisplayName(String display_name)
		{
		displayName = display_name;
		return (T)this;
		}
	}
