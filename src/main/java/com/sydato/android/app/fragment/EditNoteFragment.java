package com.sydato.android.app.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.actionbarsherlock.app.SherlockFragment;
import com.sydato.android.Note;
import com.sydato.android.NoteDao;
import com.sydato.android.appcore.R;
import com.sydato.android.controller.sync.SystemTimestampProvider;
import com.sydato.android.persistence.GuidebookDatabase;

/**
 * Edits the note on one item of a guide, named by the arguments "type" (TYPE_SESSION or TYPE_POI),
 * "id" (the item's id) and "guideId". The note is kept in the app database when the screen is
 * left; a note left empty is not kept.
 */
public class EditNoteFragment extends SherlockFragment {

    public static final int TYPE_SESSION = 1;
    public static final int TYPE_POI = 2;

    protected int type;
    protected String itemId;
    protected int guideId;
    protected EditText text;
    private boolean deleted;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getArguments().getInt("type");
        itemId = getArguments().getString("id");
        guideId = getArguments().getInt("guideId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_note, container, false);
        text = (EditText) view.findViewById(R.id.note_text);
        Note note = getDao().load(getKey());
        if (note != null) {
            text.setText(note.getText());
        }
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!deleted) {
            saveNote();
        }
    }

    protected void saveNote() {
        String value = text.getText().toString();
        if (TextUtils.isEmpty(value.trim())) {
            getDao().deleteByKey(getKey());
        } else {
            long now = new SystemTimestampProvider().getTimestamp();
            getDao().insertOrReplace(new Note(getKey(), guideId, type, itemId, value, now));
        }
    }

    /**
     * Removes the note; it is not saved again when the screen is left.
     */
    protected void delete() {
        deleted = true;
        getDao().deleteByKey(getKey());
    }

    private String getKey() {
        return guideId + "/" + type + "/" + itemId;
    }

    private NoteDao getDao() {
        return new GuidebookDatabase(getActivity()).newAppSession().getNoteDao();
    }
}
