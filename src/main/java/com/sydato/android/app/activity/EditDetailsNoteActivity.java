/*
 * Puts EditDetailsNoteFragment, retained across configuration changes, in place of the plain note
 * editor, and adds Delete and Share actions. Delete opens a cancelable confirmation dialog whose
 * positive button calls the fragment's deleteNote and then finishes; Share calls the fragment's
 * shareNote. Both cast the inherited fragment field to EditDetailsNoteFragment, so that field must
 * hold the fragment made here. Any other item falls through to EditNoteActivity.
 */
package com.sydato.android.app.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.sydato.android.app.fragment.EditDetailsNoteFragment;
import com.sydato.android.app.fragment.EditNoteFragment;
import com.sydato.android.appcore.R;

/** Extends the EditNoteActivity so we can add delete and share action buttons. */
public class EditDetailsNoteActivity extends EditNoteActivity {

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from a non-activity context; makeFragment copies the
     * type, id and guideId extras into the fragment's arguments.
     */
    public static void start(Context context, int type, String id, int guideId) {
        Intent intent = new Intent(context, EditDetailsNoteActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("type", type);
        intent.putExtra("id", id);
        intent.putExtra("guideId", guideId);
        context.startActivity(intent);
    }

    @Override
    protected Fragment makeFragment() {
        EditNoteFragment fragment = new EditDetailsNoteFragment();
        Bundle extras = new Bundle(getIntent().getExtras());
        fragment.setArguments(extras);
        // Retained so the fragment keeps its state across configuration changes instead of being
        // recreated.
        fragment.setRetainInstance(true);
        return fragment;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Both are added before the parent's items; Share's order 0 puts it ahead of Delete's
        // order 1 when there is room in the action bar.
        addDeleteButton(menu);
        addShareButton(menu);
        return super.onCreateOptionsMenu(menu);
    }

    private void addDeleteButton(Menu menu) {
        menu.add(Menu.NONE, R.id.delete, 1, getString(R.string.DELETE)).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
    }

    private void addShareButton(Menu menu) {
        menu.add(300, R.id.share, 0, R.string.SHARE).setIcon(R.drawable.ic_action_share)
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        if (id == R.id.delete) {
            return showDeleteDialog();
        } else if (id == R.id.share) {
            return onShare();
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    private final DialogInterface.OnClickListener onDelete = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            onDelete();
        }
    };

    private final DialogInterface.OnClickListener onCancel = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            dialogInterface.cancel();
        }
    };

    private boolean showDeleteDialog() {
        // Cancelable, unlike the card delete dialog, so back dismisses it without deleting
        // anything.
        AlertDialog confirmDeleteDialog = new AlertDialog.Builder(this)
            .setMessage(getString(R.string.CONFIRM_DELETE_NOTE)).setCancelable(true)
            .setPositiveButton(getString(R.string.DELETE), onDelete)
            .setNegativeButton(getString(R.string.CANCEL), onCancel).create();
        confirmDeleteDialog.show(); // needs to be shown before the message view can be found.
        TextView messageTextView = (TextView) confirmDeleteDialog.findViewById(android.R.id.message);
        messageTextView.setGravity(Gravity.CENTER);
        confirmDeleteDialog.show(); // show again with the centered message
        return true;
    }

    /**
     * Deletes through the fragment, then closes the editor; the dialog listener ignores the
     * returned true.
     */
    private boolean onDelete() {
        ((EditDetailsNoteFragment)fragment).deleteNote();
        finish();
        return true;
    }

    private boolean onShare() {
        ((EditDetailsNoteFragment)fragment).shareNote();
        return true;
    }
}
