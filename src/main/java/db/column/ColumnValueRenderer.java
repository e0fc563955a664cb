/*
 * Writes one list cell; the current row is available through view.data().
 */
package db.column;

import db.Request;
import db.View;

import java.io.IOException;

public interface ColumnValueRenderer
	{
	void writeValue(View view, ColumnBase<?> column, Request request) throws IOException;
	}
