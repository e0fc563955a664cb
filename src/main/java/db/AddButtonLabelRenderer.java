/*
 * Builds a column's label from its escaped display name, followed by a "+" button that runs the
 * given onclick script.
 */
package db;

import db.column.ColumnBase;

import static web.HTMLWriter.escape;

public class AddButtonLabelRenderer
	{
	private final String onclick;

	public AddButtonLabelRenderer(String onclick)
		{
		this.onclick = onclick;
		}

	public String label(ColumnBase<?> column)
		{
		return escape(column.displayName) + " <button type=button onclick=\"" + escape(onclick) + "\">+</button>";
		}
	}
