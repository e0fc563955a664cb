/*
 * Collects page HTML in a buffer, which toString returns. Attributes added with setAttribute are
 * queued, attached to the next input only, then cleared. escape replaces &, < and double quotes
 * and is used for text and double-quoted attribute values.
 */
package web;

public class HTMLWriter
	{
	private final StringBuilder out = new StringBuilder();
	private String attributes = "";

	public static String escape(String text)
		{
		// null escapes to an empty string, so a missing value renders blank.
		return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
		}

	public void write(Object value)
		{
		out.append(value);
		}

	public void javascript(String script)
		{
		write("<script>" + script + "</script>");
		}

	public void scriptOpen()
		{
		write("<script>");
		}

	public void scriptClose()
		{
		write("</script>");
		}

	public void nbsp()
		{
		write("&nbsp;");
		}

	public void setAttribute(String name, String value)
		{
		attributes += " " + name + "=\"" + escape(value) + "\"";
		}

	public void input(String type, String name, String value)
		{
		write("<input type=" + type + " name=\"" + escape(name) + "\" value=\"" + escape(value) + "\"" + attributes + ">");
		// Clearing here keeps queued attributes from reaching any later input.
		attributes = "";
		}

	public void hiddenInput(String name, String value)
		{
		input("hidden", name, value);
		}

	// one group that is not stored (no column's name begins db_)
	public void radioButton(String unused, String label, String value, boolean checked, String onclick)
		{
		setAttribute("onclick", onclick);
		// checked is queued together with onclick, so both attach to the radio input written next.
		attributes += checked ? " checked" : "";
		write("<label>");
		input("radio", "db_radio", value);
		write(escape(label) + "</label>");
		}

	@Override
	public String toString()
		{
		return out.toString();
		}
	}
