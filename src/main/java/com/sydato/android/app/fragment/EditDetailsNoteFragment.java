/*
 * Adds a title line to the note editor showing the item's name, read from the guide's own
 * database, plus delete and share actions its host can call. readName picks the event table or the
 * POI table from the type set by EditNoteFragment.onCreate. The name is read once and reused for
 * both the title and the shared text. deleteNote goes through delete, so the removed note is not
 * written back when the screen pauses.
 */
package com.sydato.android.app.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sydato.android.appcore.R;
import com.sydato.android.controller.Sharer;
import com.sydato.android.controller.analytics.TrackerEvent;
import com.sydato.android.controller.analytics.TrackerEventBuilder;
import com.sydato.android.util.Guide;
import com.sydato.android.util.GuideSet;

/**
 * The note on a session or POI, under the item's name; it can be deleted and shared.
 */
public class EditDetailsNoteFragment extends EditNoteFragment {

    private String name;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs after onCreate has set guideId, type and itemId, which readName uses in its
        // query.
        name = readName();
        TextView title = (TextView) view.findViewById(R.id.note_title);
        title.setText(name);
        title.setVisibility(View.VISIBLE);
    }

    public void deleteNote() {
        delete();
    }

    public void shareNote() {
        new Sharer(getActivity()).share(new Sharer.Shareable() {
            @Override
            public String getShareMessage() {
                return getString(R.string.SHARE_NOTE);
            }

            @Override
            public String getTitle() {
                return name;
            }

            @Override
            public String getContent() {
                // Shares the text currently in the editor, including edits that have not been
                // saved yet, below the name and a blank line.
                return name + "\n\n" + text.getText();
            }

            @Override
            public TrackerEvent getTrackerEvent() {
                // guide_id and content_id identify the shared note for analytics.
                return new TrackerEventBuilder().setEvent("SocialShare")
                        .addProperty("guide_id", guideId)
                        .addProperty("content_type", "Note")
                        .addProperty("content_id", itemId)
                        .build();
            }
        });
    }

    /**
     * The session's or POI's name in the guide database.
     */
    private String readName() {
        Guide guide = GuideSet.get().getDownloadedWithId(guideId);
        // Any type other than TYPE_SESSION is looked up in the POI table.
        String table = type == TYPE_SESSION ? "guidebook_event" : "guidebook_poi";
        Cursor cursor = guide.getDatabase(getActivity()).getSession().getDatabase()
                .rawQuery("select name from " + table + " where id=?", new String[]{itemId});
        try {
            // With no matching row the name is empty; the finally block closes the cursor on every
            // path.
            return cursor.moveToFirst() ? cursor.getString(0) : "";
        } finally {
            cursor.close();
        }
    }
}
