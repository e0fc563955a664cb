/*
 * A column holding another table's id, listed as that row's display columns joined by spaces.
 */
package db.column;

public class LookupColumn extends ColumnBase<LookupColumn>
	{
	public final String table, displayColumns;

	public LookupColumn(String column, String table, String display_columns)
		{
		super(column);
		this.table = table;
		displayColumns = display_columns;
		}
	}
