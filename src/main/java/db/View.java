/*
 * Renders one table as an add form, an edit form or a list, chosen by the db_mode parameter, and
 * saves posted forms back to that table. Columns start as a copy of the ViewDef's map, so
 * setColumn on a view leaves the definition unchanged. A name with no configured column gets a
 * plain Column. Column lists come from the ViewDef or, when it has none, from the table itself.
 * The data field holds the row being edited or the list row being written, and renderers read it
 * through data().
 */
package db;

import db.column.*;

import java.io.IOException;
import java.util.*;

import web.HTMLWriter;

import static web.HTMLWriter.escape;

public class View
	{
	public enum Mode
		{
		ADD_FORM, EDIT_FORM, LIST
		}

	final ViewDef def;
	final Request request;
	private final Mode mode;
	private final Map<String, ColumnBase<?>> columns;
	private final List<OneToMany> relationships = new ArrayList<>();
	private String where;
	private NameValuePairs data;

	public View(ViewDef def, Request request)
		{
		this.def = def;
		this.request = request;
		columns = new HashMap<>(def.columns);
		String db_mode = request.getParameter("db_mode");
		// Any other db_mode, including none, shows the list.
		mode = "add".equals(db_mode) ? Mode.ADD_FORM : "edit".equals(db_mode) ? Mode.EDIT_FORM : Mode.LIST;
		}

	public Mode getMode()
		{
		return mode;
		}

	public String getKeyValue()
		{
		return request.getParameter("db_key_value");
		}

	public NameValuePairs data()
		{
		return data;
		}

	public void setColumn(ColumnBase<?> column)
		{
		columns.put(column.getName(), column);
		}

	public void setWhere(String where)
		{
		this.where = where;
		}

	public void addRelationship(OneToMany relationship)
		{
		relationships.add(relationship);
		}

	private ColumnBase<?> column(String name)
		{
		// A name without a configured column gets a new default Column, whose display name is the
		// name itself and which has no renderers or flags.
		return columns.getOrDefault(name, new Column(name));
		}

	private String[] columnNames(String[] names)
		{
		// The id column is left out, so it never becomes an input or a list cell.
		return names != null ? names : request.db.rows("SHOW COLUMNS FROM " + def.name).stream().map(row -> row.get("field")).filter(name -> !name.equals("id")).toArray(String[]::new);
		}

	public void writeComponent() throws IOException
		{
		switch (mode)
			{
			case ADD_FORM -> writeAddForm();
			case EDIT_FORM -> writeEditForm();
			default -> writeList("");
			}
		}

	public void writeAddForm() throws IOException
		{
		writeForm(Mode.ADD_FORM);
		}

	public void writeEditForm() throws IOException
		{
		String sql = "SELECT * FROM " + def.name + " WHERE ";
		// Without a where, the row is found by the db_key_value parameter. get(0) throws when no
		// row matches.
		data = (where == null ? request.db.rows(sql + "id=?", getKeyValue()) : request.db.rows(sql + where)).get(0);
		writeForm(Mode.EDIT_FORM);
		for (OneToMany relationship : relationships)
			{
			// Each related view lists the rows whose <this table>_id equals the edited key; for
			// table meetings, the filter is WHERE meetings_id=?.
			request.site.newView(relationship.name, request).writeList(" WHERE " + def.name + "_id=?", getKeyValue());
			}
		}

	private void writeForm(Mode mode) throws IOException
		{
		HTMLWriter w = request.writer;
		w.write("<form method=post>");
		for (String name : columnNames(def.columnNamesForm))
			{
			ColumnBase<?> column = column(name);
			// Edit forms show the stored value. Add forms show the signed-in user's id for
			// defaultToUserId columns, which can throw SecurityException, and otherwise the column
			// default.
			String value = mode == Mode.EDIT_FORM ? data.get(name) : column.defaultToUserId ? "" + request.getUser().getId() : column.defaultValue;
			// A hidden column skips the label, read-only and renderer handling.
			if (column.isHidden)
				{
				w.hiddenInput(name, value);
				continue;
				}
			w.write("<div>" + (column.labelRenderer != null ? column.labelRenderer.label(column) : escape(column.displayName)) + " ");
			if (column.isReadOnly)
				{
				w.write(escape(value));
				}
			else if (column.inputRenderer == null || !column.inputRenderer.writeInput(this, new Form(), column, mode, value, request))
				{
				w.input("text", name, value);
				}
			w.write("</div>");
			}
		if (mode == Mode.EDIT_FORM)
			{
			// The key travels as a hidden field so that the post reaches save's update branch. Add
			// forms send no key, so their post inserts.
			w.hiddenInput("db_key_value", getKeyValue());
			}
		w.write("<input type=submit value=save></form>");
		}

	void writeList(String where, Object... params) throws IOException
		{
		HTMLWriter w = request.writer;
		String[] names = columnNames(def.columnNamesTable);
		w.write("<p><a href=\"/" + def.name + "?db_mode=add\">add " + escape(def.recordName) + "</a><table><tr>");
		for (String name : names)
			{
			w.write("<th>" + escape(column(name).displayName));
			}
		// where is appended directly after the table name, so it must be empty or begin with a
		// space and WHERE.
		for (NameValuePairs row : request.db.rows("SELECT * FROM " + def.name + where, params))
			{
			// data is set before the cells are written so that value renderers can read the
			// current row through data().
			data = row;
			w.write("<tr>");
			for (String name : names)
				{
				ColumnBase<?> column = column(name);
				w.write("<td>");
				if (column.valueRenderer != null)
					{
					column.valueRenderer.writeValue(this, column, request);
					}
				else
					{
					// A LookupColumn shows the referenced row's display columns joined by spaces;
					// first and last give "Bob Ray". Other columns show the stored text.
					w.write(escape(column instanceof LookupColumn lookup ? request.db.lookupString(lookup.table, "CONCAT_WS(' '," + lookup.displayColumns + ")", "id=?", row.get(name)) : row.get(name)));
					}
				}
			// Without an access policy, no edit link is written.
			if (def.accessPolicy != null && def.accessPolicy.showEditButtonForRow(this, request))
				{
				w.write("<td><a href=\"/" + def.name + "?db_mode=edit&db_key_value=" + row.get("id") + "\">" + escape(def.viewTheme.editText) + "</a>");
				}
			}
		w.write("</table>");
		}

	String save()
		{
		NameValuePairs pairs = new NameValuePairs();
		pairs.putAll(request.parameters);
		// db_ parameters are control fields such as mode, key and the radio group, and they are
		// never stored.
		pairs.keySet().removeIf(name -> name.startsWith("db_"));
		for (String name : pairs.keySet())
			{
			// Only posted fields are checked. An empty required value returns the message, which
			// Site sends with status 400.
			if (column(name).isRequired && pairs.get(name).isEmpty())
				{
				return name + " is required";
				}
			}
		String key = getKeyValue();
		// A post without db_key_value inserts, unless some beforeInsert returns false. allMatch
		// stops at the first false.
		if (key == null && def.insertHooks.stream().allMatch(hook -> hook.beforeInsert(pairs, request)))
			{
			int id = request.db.insert(def.name, pairs);
			def.insertHooks.forEach(hook -> hook.afterInsert(pairs, id, request));
			}
		else if (key != null && (def.accessPolicy == null || def.accessPolicy.canUpdateRow(def.name, key, request)) && def.updateHooks.stream().allMatch(hook -> hook.beforeUpdate(key, pairs, request)))
			{
			request.db.update(def.name, pairs, "id=?", key);
			def.updateHooks.forEach(hook -> hook.afterUpdate(key, pairs, request));
			}
		// A refused insert or update also returns empty, so Site redirects just as it does on
		// success.
		return "";
		}
	}
