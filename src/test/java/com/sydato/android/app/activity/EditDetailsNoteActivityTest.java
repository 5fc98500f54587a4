/*
 * Checks notes kept on guide details for the sydatosummit bundle, with no server involved. One
 * test writes notes from session 101's and POI 203's details, then reopens the POI note, shares it
 * and deletes it. The other test writes a note on session 102 and then blanks it. The type helper
 * sets the text and destroys the screen, and the notes are counted only after that, so each note
 * is stored as its screen closes. The open helper goes through EditDetailsNoteActivity.start to
 * read back what was stored.
 */
package com.sydato.android.app.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.sydato.android.app.activity.guide.EventActivityTest;
import com.sydato.android.app.activity.guide.details.poi.PoiActivity;
import com.sydato.android.app.activity.guide.details.session.EventActivity;
import com.sydato.android.app.fragment.EditNoteFragment;
import com.sydato.android.appcore.R;
import com.sydato.android.model.GuideParams;
import com.sydato.android.persistence.GuideBundleFactory;
import com.sydato.android.persistence.GuidebookDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditDetailsNoteActivityTest {

    private Context context;

    @Before
    public void installSampleGuide() {
        context = RuntimeEnvironment.getApplication();
        // Installs guide 1024 from assets so that the session and POI ids below resolve.
        GuideBundleFactory.getExistingOrCreateFromAssets("sydatosummit", context);
    }

    @Test
    public void notesOnASessionAndAPoiAreKeptReopenedSharedAndDeleted() {
        // From the session's details.
        EventActivity event = EventActivityTest.open(101);
        shadowOf(event).clickMenuItem(R.id.note);
        Intent noteIntent = shadowOf(event).getNextStartedActivity();
        // The note screen is opened from the session's menu, and its title shows the session's
        // name.
        ActivityController<EditDetailsNoteActivity> session = Robolectric.buildActivity(EditDetailsNoteActivity.class, noteIntent).setup();
        assertEquals("Opening Keynote", ((TextView) session.get().findViewById(R.id.note_title)).getText().toString());
        type(session, "Ask about the roadmap");
        // From the POI's details.
        Intent details = new Intent(context, PoiActivity.class).putExtra("id", "203");
        // Puts guide id 1024 on the details intent.
        new GuideParams(1024).setAsExtras(details);
        PoiActivity place = Robolectric.buildActivity(PoiActivity.class, details).setup().get();
        shadowOf(place).clickMenuItem(R.id.note);
        ActivityController<EditDetailsNoteActivity> poi = Robolectric.buildActivity(EditDetailsNoteActivity.class,
                shadowOf(place).getNextStartedActivity()).setup();
        assertEquals("Coffee Cart", ((TextView) poi.get().findViewById(R.id.note_title)).getText().toString());
        type(poi, "Best flat white");
        // Two rows, one for each note; both were written when their screens were destroyed.
        assertEquals(2, new GuidebookDatabase(context).newAppSession().getNoteDao().count());

        poi = open(EditNoteFragment.TYPE_POI, "203");
        assertEquals("Best flat white", text(poi).getText().toString());
        shadowOf(poi.get()).clickMenuItem(R.id.share);
        // Share starts a chooser; the send intent itself is its EXTRA_INTENT, whose text is the
        // title, a blank line and then the note.
        Intent send = shadowOf(poi.get()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Coffee Cart\n\nBest flat white", send.getStringExtra(Intent.EXTRA_TEXT));

        shadowOf(poi.get()).clickMenuItem(R.id.delete);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(context.getString(R.string.CONFIRM_DELETE_NOTE), shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work queued by the confirmation so the screen is finishing before it is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(poi.get().isFinishing());
        poi.pause().stop().destroy();
        // After the delete the POI note reopens empty, while the session's note is untouched.
        assertEquals("", text(open(EditNoteFragment.TYPE_POI, "203")).getText().toString());
        assertEquals("Ask about the roadmap", text(open(EditNoteFragment.TYPE_SESSION, "101")).getText().toString());
    }

    @Test
    public void aNoteLeftEmptyIsNotKept() {
        ActivityController<EditDetailsNoteActivity> session = open(EditNoteFragment.TYPE_SESSION, "102");
        type(session, "Draft");
        // Writing only spaces over "Draft" counts as empty, so the stored note is removed and none
        // remain.
        type(open(EditNoteFragment.TYPE_SESSION, "102"), "  ");
        assertEquals(0, new GuidebookDatabase(context).newAppSession().getNoteDao().count());
    }

    private ActivityController<EditDetailsNoteActivity> open(int type, String id) {
        // start uses the application context, so the started intent is recorded on the
        // application's shadow.
        EditDetailsNoteActivity.start(context, type, id, 1024);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(EditDetailsNoteActivity.class, intent).setup();
    }

    private static EditText text(ActivityController<EditDetailsNoteActivity> screen) {
        return (EditText) screen.get().findViewById(R.id.note_text);
    }

    /**
     * Destroying the screen after setting the text is the step that stores the note.
     */
    private static void type(ActivityController<EditDetailsNoteActivity> screen, String value) {
        text(screen).setText(value);
        screen.pause().stop().destroy();
    }
}
