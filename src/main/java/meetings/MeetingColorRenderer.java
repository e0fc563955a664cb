/*
 * Draws each table row's cell as an empty bar whose span id holds the zero-based row index, then
 * lets the page's meeting script color it.
 */
package meetings;

import db.Request;
import db.View;
import db.column.ColumnBase;
import db.column.ColumnValueRenderer;

import java.io.IOException;

import web.HTMLWriter;

public class MeetingColorRenderer implements ColumnValueRenderer
    {
    public void writeValue(View view, ColumnBase<?> column, Request request) throws IOException
        {
        int i = view.data().getRow() - 1;   // row is 1-based but we want a 0-based index
        HTMLWriter w = request.writer;
        w.write("<span id=\"p");
        w.write(i);
        w.write("\"  style=\"border-left:12px solid;height:0px\" />");
        // Row 3 gives index 2, so the span id is p2 and its color comes from meeting.getColor(2).
        w.javascript("$('p" + i + "').style.borderColor=meeting.getColor(" + i + ");");
        }
    }
