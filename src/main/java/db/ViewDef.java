/*
 * Describes how one table is shown and saved: its name, record label, form and table column lists,
 * column settings, insert and update hooks, access policy and edit-link text. Setters return this
 * so a definition can be built in one chained expression. newView makes a View for each request,
 * and that View reads these fields. recordName starts as the table name, and a null column-name
 * array means all of the table's columns apart from id.
 */
package db;

import db.column.ColumnBase;

import java.util.*;

public class ViewDef
	{
	public static class ViewTheme
		{
		/**
		 * Text of the edit link that the list writes in each row the policy allows.
		 */
		String editText = "edit";

		public void setEditText(String edit_text)
			{
			editText = edit_text;
			}
		}

	final String name;
	String recordName;
	String[] columnNamesForm, columnNamesTable;
	final Map<String, ColumnBase<?>> columns = new HashMap<>();
	final List<InsertHook> insertHooks = new ArrayList<>();
	final List<UpdateHook> updateHooks = new ArrayList<>();
	RecordOwnerAccessPolicy accessPolicy;
	final ViewTheme viewTheme = new ViewTheme();

	public ViewDef(String name)
		{
		this.name = recordName = name;
		}

	public View newView(Request request)
		{
		return new View(this, request);
		}

	public ViewDef addInsertHook(InsertHook insert_hook)
		{
		insertHooks.add(insert_hook);
		return this;
		}

	public ViewDef addUpdateHook(UpdateHook update_hook)
		{
		updateHooks.add(update_hook);
		return this;
		}

	public ViewDef setAccessPolicy(RecordOwnerAccessPolicy access_policy)
		{
		accessPolicy = access_policy;
		return this;
		}

	public ViewDef setRecordName(String record_name)
		{
		recordName = record_name;
		return this;
		}

	public ViewDef setColumnNamesForm(String[] column_names)
		{
		columnNamesForm = column_names;
		return this;
		}

	public ViewDef setColumnNamesTable(String[] column_names)
		{
		columnNamesTable = column_names;
		return this;
		}

	public ViewDef setColumn(ColumnBase<?> column)
		{
		columns.put(column.getName(), column);
		return this;
		}

	public ViewTheme getViewTheme()
		{
		return viewTheme;
		}
	}
