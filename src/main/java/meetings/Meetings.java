/*
 * Defines the meetings module: a meetings table and a meeting_people detail table that holds each
 * person's chosen days for a meeting. When a user who is not the owner opens a meeting for
 * editing, write sends them to an add or edit form for their own meeting_people row. The owner, or
 * a request aimed at a detail row, gets the normal view. newViewDef applies the same ownership
 * test to add the detail relationship or make the title read-only. Both views use
 * MeetingInputRenderer for days. Its extra many_days field is removed before an insert, and on
 * update it is written to the user's meeting_people row before beforeUpdate checks ownership.
 */
package meetings;

import db.AddButtonLabelRenderer;
import db.DBConnection;
import db.InsertHook;
import db.Module;
import db.NameValuePairs;
import db.OneToMany;
import db.RecordOwnerAccessPolicy;
import db.Request;
import db.Site;
import db.UpdateHook;
import db.View;
import db.ViewDef;
import db.column.Column;
import db.column.ColumnBase;
import db.column.LookupColumn;

import java.io.IOException;

public class Meetings extends Module implements InsertHook, UpdateHook
    {
    @Override
    public void init(Site site, DBConnection db)
        {
        db.createTable("meetings",
                true,
                "title VARCHAR(60),days VARCHAR",
                "people",
                false);
        // Each meeting_people row holds one person's days; ON DELETE CASCADE removes it when that
        // person is deleted.
        db.createManyTable("meetings", "meeting_people",
                "people_id INTEGER REFERENCES people(id) ON DELETE CASCADE,days VARCHAR");
        }

    public boolean insert(Request request)
        {
        return false;
        }

    @Override
    public boolean update(Request request)
        {
        return false;
        }

    public void write(Request request) throws IOException
        {
        View v = request.site.newView("meetings", request);

        if (v.getMode() == View.Mode.EDIT_FORM)
            {
            // Parsing and reprinting turns the key into a plain integer string before it is placed
            // in SQL text; a non-numeric key throws NumberFormatException.
            String id = Integer.toString(Integer.parseInt(v.getKeyValue().trim()));
            int userId = request.getUser().getId();
            // A db_relationship parameter means the request targets a detail row, which skips the
            // branch for users who are not the owner.
            String relName = request.getParameter("db_relationship");

            // The lookup uses -1 as its fallback, so it never equals a real user id and the user
            // counts as not the owner.
            if (relName == null && request.db.lookupInt("meetings", "_owner_", "id=" + id, -1) != userId)
                {
                // user is not the owner and is not editing a many row -->
                // show meeting_people form for adding or editing user's own
                // record
                if (request.db.rowExists("meeting_people", "meetings_id=" + id + " AND people_id=" + userId))
                    {
                    // edit existing meeting_people row
                    View v2 = request.site.newView("meeting_people", request);
                    // Both keys are hidden and prefilled, so the form can only bind this user's
                    // row to this meeting.
                    v2.setColumn(new Column("meetings_id").setDefaultValue(id).setIsHidden(true));
                    v2.setColumn(new Column("people_id").setDefaultToUserId().setIsHidden(true));
                    // This limits the edit form to the single row for this meeting and user.
                    v2.setWhere("meetings_id=" + id + " AND people_id=" + userId);
                    v2.writeEditForm();
                    }
                else
                    {
                    // show add form for meeting_people row
                    View v2 = request.site.newView("meeting_people", request);
                    // Same hidden keys as the edit branch, so a newly added row belongs to this
                    // meeting and user.
                    v2.setColumn(new Column("meetings_id").setDefaultValue(id).setIsHidden(true));
                    v2.setColumn(new Column("people_id").setDefaultToUserId().setIsHidden(true));
                    v2.writeAddForm();
                    }
                }
            else
                {
                // user is the owner or is editing a many record --> show normal
                // form for specified view/record
                v.writeComponent();
                }
            }
        else
            {
            // Modes other than edit, such as the table or add form, render the view unchanged.
            v.writeComponent();
            }
        }

    @Override
    public ViewDef newViewDef(String name, Site site)
        {
        if (name.equals("meetings"))
            {
            ViewDef viewDef = new ViewDef(name)
                {
                @Override
                public View newView(Request request)
                    {
                    View view = new View(this, request);

                    // The new meeting's add form also carries the detail relationship, so
                    // participant rows can be entered together with it.
                    if (view.getMode() == View.Mode.ADD_FORM)
                        {
                        // add add-form of detail table
                        view.addRelationship(new OneToMany("meeting_people"));
                        }
                    else if (view.getMode() == View.Mode.EDIT_FORM)
                        {
                        // if user isn't the owner, show many form to edit user's
                        // own row, otherwise show edit form
                        if (request.db.lookupInt("meetings", "_owner_", "id=" + Integer.parseInt(view.getKeyValue().trim()), -1) == request.getUser().getId())
                            {
                            // user is owner --> edit rows of detail table
                            view.addRelationship(new OneToMany("meeting_people"));
                            }
                        else
                            {
                            // user isn't owner --> not allowed to edit
                            // title
                            view.setColumn(new Column("title").setIsReadOnly(true));
                            }
                        }

                    return view;
                    }
                }
                .addInsertHook(this)
                .addUpdateHook(this)
                .setAccessPolicy(
                        new RecordOwnerAccessPolicy(
                                true,
                                true,
                                true,
                                false)
                    {
                    // Every row gets an edit button and passes the update check here; beforeUpdate
                    // then decides by ownership whether the meetings row itself may change.
                    @Override
                    public boolean showEditButtonForRow(View view, Request request)
                        {
                        return true;
                        }
                    @Override
                    public boolean canUpdateRow(String from, String keyValue, Request request)
                        {
                        return true;
                        }
                    })
                .setRecordName("Meeting")
                .setColumnNamesForm(new String[] { "title", "days", "_owner_" })
                .setColumnNamesTable(new String[] { "title" })
                .setColumn(new Column("days")
                    .setInputRenderer(new MeetingInputRenderer())
                    .setLabelRenderer(new AddButtonLabelRenderer("meeting.addDay()")))
                .setColumn(new Column("_owner_")
                    .setDefaultToUserId()
                    .setIsHidden(true))
                .setColumn(new Column("title")
                    .setIsRequired(true));

            // The edit button reads "set times", because users who are not owners use it to enter
            // their own days.
            viewDef.getViewTheme().setEditText("set times");

            return viewDef;
            }
        else if (name.equals("meeting_people"))
            {
            return new ViewDef(name)
                .setRecordName("Person")
                .setColumnNamesTable(new String[] { "color", "people_id" })
                .setColumn(new Column("color")
                    .setDisplayName("")
                    .setValueRenderer(new MeetingColorRenderer(), false))
                .setColumn(
                    new Column("days")
                        .setInputRenderer(new MeetingInputRenderer())
                        .setLabelRenderer(new AddButtonLabelRenderer("addDay()")))
                .setColumn(
                    new LookupColumn("people_id", "people", "first,last")
                        .setDisplayName("Person"));
            }
        // Any other view name gets no definition.
        return null;
        }

    @Override
    public boolean beforeInsert(NameValuePairs name_value_pairs, Request request)
        {
        // many_days is a form-only field written by MeetingInputRenderer and has no meetings
        // column, so it is dropped before the insert, which returning true lets go ahead.
        name_value_pairs.remove("many_days");
        return true;
        }

    @Override
    public boolean beforeUpdate(String key_value, NameValuePairs name_value_pairs, Request request)
        {
        // write days to meeting_people table instead of meetings table
        String many_days = name_value_pairs.getString("many_days");
        // The add form writes many_days empty, and an empty value leaves meeting_people untouched.
        if (many_days.length() > 0)
            {
            NameValuePairs nvp = new NameValuePairs();
            nvp.set("days", many_days);
            nvp.set("meetings_id", key_value);
            nvp.set("people_id", request.getUser().getId());
            // Updates this user's row for the meeting or creates one; key 7 and user 3 match
            // meetings_id=7 AND people_id=3.
            request.db.updateOrInsert("meeting_people", nvp, "meetings_id=" + Integer.parseInt(key_value.trim()) + " AND people_id=" + request.getUser().getId());
            }
        name_value_pairs.remove("many_days");
        // Returns true only when the current user owns this meeting; the meeting_people write
        // above happens in either case.
        return request.db.rowExists("meetings", "id=? AND _owner_=?", key_value, request.getUser().getId());
        }

    @Override
    public void afterInsert(NameValuePairs name_value_pairs, int key, Request request)
        {
        }

    @Override
    public void afterUpdate(String key_value, NameValuePairs name_value_pairs, Request request)
        {
        }
    }
