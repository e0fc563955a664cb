/*
 * Writes the form input for a meetings days column in add and edit modes. It writes two hidden
 * fields with fixed ids, an instructions block, and a script that builds a client-side Meeting
 * object bound to the div and both fields. In edit mode the fields are prefilled with the record's
 * days value and the current user's own days row from meeting_people. The other participants' days
 * rows are passed to the script as a JavaScript array of strings. The legend script and the radio
 * buttons call that Meeting object, so they are written after it; any other mode returns false
 * without writing anything.
 */
package meetings;

import db.Form;
import db.Request;
import db.View;
import db.column.ColumnBase;
import db.column.ColumnInputRenderer;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;

import web.HTMLWriter;

public class MeetingInputRenderer implements ColumnInputRenderer
    {
    public boolean writeInput(View view, Form form, ColumnBase<?> column, View.Mode mode, String default_value, Request request) throws IOException
        {
        if (mode == View.Mode.ADD_FORM || mode == View.Mode.EDIT_FORM)
            {
            // we want the IDs to always be the same so they can be referenced
            // from other components e.g. buttons
            HTMLWriter w = request.writer;

            // The id is set just before the hidden input so the script below can find it as
            // $('days_id').
            w.setAttribute("id", "days_id");
            if (mode == View.Mode.EDIT_FORM)
                {
                w.hiddenInput("days", view.data().getString(column.getName()));
                }
            else
                {
                w.hiddenInput("days", "");  // make hidden input just to get name & id for setting days
                }

            w.setAttribute("id", "many_days_id");
            String many_days = null;
            if (mode == View.Mode.EDIT_FORM)
                {
                // meetings_id falls back to the row's own id, so the lookup works whether the view
                // row is a meeting or a meeting_people row; the result is only the current user's
                // days.
                many_days = request.db.lookupString("meeting_people", "days", "meetings_id=" + view.data().getOrDefault("meetings_id", view.data().get("id")) + " AND people_id=" + request.getUser().getId());
                w.hiddenInput("many_days", many_days);
                }
            else
                {
                w.hiddenInput("many_days", "");  // make hidden input just to get name & id for setting days
                }

            w.write("<div id=\"meeting_div\"><ol style=\"width:400px\"><li>add days that will contain times that people are available. days can be named anything, e.g. Mondays, Tuesdays, 1/3/2011, 3rd Fridays, etc.</li><li>select the times for each day that will be avaiable for others to choose from when setting their availability. click and drag sections on red times to change them to green.</li><li>click + above or below each day if you need earlier or later times.</li><li>click save when done and then click \"set times\" if you are one of the people trying to find common available times.</li></ol></div>");
            w.scriptOpen();

            w.write("meeting=new Meeting(");
            // Edit mode starts the object at 1, the same value as the "set personal times" radio
            // button, which is checked by default.
            w.write(mode == View.Mode.ADD_FORM ? 0 : 1);
            w.write(",");
            w.write("$('meeting_div'),");
            w.write("$('days_id'),");
            w.write("$('many_days_id'),");
            w.write("[");
            if (mode == View.Mode.EDIT_FORM)
                {
                // Loads the days of every participant except the current user, one string per row.
                ResultSet rs = request.db.select("SELECT days FROM meeting_people WHERE meetings_id=" + view.data().getOrDefault("meetings_id", view.data().get("id")) + " AND people_id!=" + request.getUser().getId());
                try
                    {
                    while (rs.next())
                        {
                        // A comma goes before each element except the first, so two rows give
                        // ['a','b'].
                        if (!rs.isFirst())
                            {
                            w.write(',');
                            }
                        w.write('\'');
                        // Backslashes are escaped first so the backslashes added later are not
                        // doubled; '<' becomes \x3c so text such as </script> cannot close the
                        // script block, and a null column turns into the text null through the
                        // string concatenation.
                        w.write(("" + rs.getString(1)).replace("\\", "\\\\").replace("'", "\\'").replace("<", "\\x3c").replace("\n", "\\n").replace("\r", "\\r"));
                        w.write('\'');
                        }
                    rs.getStatement().close();
                    }
                catch (SQLException e)
                    {
                    // The method declares only IOException, so SQL errors are rethrown unchecked.
                    throw new RuntimeException(e);
                    }
                }
            w.write("]);");

            w.scriptClose();

            w.write("<p id=\"legend\" style=\"font-size:9pt;display:none\"><span id=\"abox\" style=\"border-left:12px solid;height:0px\">&nbsp;</span> available&nbsp;&nbsp;&nbsp;<span id=\"ubox\" style=\"border-left:12px solid;height:0px\"></span> unavailable");
            w.write("<br />click and drag to select available times");
            w.write("</p>");
            // This reads meeting.colors, so it must come after the script that creates the meeting
            // object: colors[1] marks available and colors[0] marks unavailable.
            w.javascript("$('abox').style.borderColor=meeting.colors[1];$('ubox').style.borderColor=meeting.colors[0];");

            // radio buttons for adding or viewing or personal times
            if (mode == View.Mode.EDIT_FORM && view.data().getInt("_owner_") == request.getUser().getId())
                {
                w.write("<p>");
                w.radioButton(null, "set personal times", null, true, "meeting.setMode(1)");
                w.nbsp();
                w.radioButton(null, "view overlapping times", null, false, "meeting.setMode(2)");
                w.nbsp();
                w.radioButton(null, "edit available times", null, false, "meeting.setMode(0)");
                w.write("</p>");
                }

            return true;
            }
        else
            {
            return false;   // don't handle
            }
        }
    }
