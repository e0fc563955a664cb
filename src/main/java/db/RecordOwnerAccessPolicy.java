/*
 * Decides for each row whether an edit link is shown and whether a posted update may be saved.
 */
package db;

public abstract class RecordOwnerAccessPolicy
	{
	public RecordOwnerAccessPolicy(boolean flag1, boolean flag2, boolean flag3, boolean flag4)
		{
		}

	public abstract boolean showEditButtonForRow(View view, Request request);

	public abstract boolean canUpdateRow(String from, String keyValue, Request request);
	}
