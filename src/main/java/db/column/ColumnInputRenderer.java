/*
 * Writes a custom form input; returning false makes View write a text input instead.
 */
package db.column;

import db.*;

import java.io.IOException;

public interface ColumnInputRenderer
	{
	boolean writeInput(View view, Form form, ColumnBase<?> column, View.Mode mode, String default_value, Request request) throws IOException;
	}
