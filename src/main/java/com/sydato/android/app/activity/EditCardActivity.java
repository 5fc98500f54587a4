/*
 * Editor for one card, hosting EditCardFragment with the intent's extras as its arguments; a
 * missing or empty "cardId" means a new card. The fragment reference is set from outside through
 * setFragmentVariable, and Save, Delete and the add-field result all go through that stored
 * reference, so it must be set before any of them runs. Save closes the screen only when the
 * fragment reports success; Delete first asks for confirmation in a dialog that cannot be
 * dismissed without choosing a button.
 */
package com.sydato.android.app.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.sydato.android.app.fragment.EditCardFragment;
import com.sydato.android.appcore.R;

public class EditCardActivity extends SingleFragmentActivity {
    /**
     * cardId may be null; setTitle then shows NEW_CARD instead of EDIT_CARD.
     */
    public static void start(Context context, String cardId) {
        Intent intent = new Intent(context, EditCardActivity.class);
        intent.putExtra("cardId", cardId);
        context.startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, R.id.delete, Menu.NONE, getString(R.string.DELETE)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.add(Menu.NONE, R.id.save_button, Menu.NONE, getString(R.string.SAVE)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        if (id == R.id.delete) {
            return showDeleteDialog();
        } else if (id == R.id.save_button) {
            return onSave();
        } else if (id == android.R.id.home) {
            return onCancel();
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Package-visible reference used by save, delete and addField; it stays null until
     * setFragmentVariable is called.
     */
    EditCardFragment fragment;
    public void setFragmentVariable(EditCardFragment f) {
        this.fragment = f;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setTitle();
    }

    @Override
    protected Fragment makeFragment() {
        Fragment fragment = new EditCardFragment();
        Bundle extras = new Bundle(getIntent().getExtras());
        fragment.setArguments(extras);
        return fragment;
    }

    /**
     * Request code expected on results from the add-field screen; the result intent must carry the
     * new field under "field".
     */
    public static final int ADD_FIELD_REQUEST_CODE = 1;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case ADD_FIELD_REQUEST_CODE:
                String newField = data.getStringExtra("field");
                fragment.addField(newField);
                break;
            }
        }
    }

    private void setTitle() {
        // TextUtils.isEmpty treats both a missing extra and an empty string as a new card.
        if (TextUtils.isEmpty(getIntent().getStringExtra("cardId"))) {
            getSupportActionBar().setTitle(getString(R.string.NEW_CARD));
        } else {
            getSupportActionBar().setTitle(getString(R.string.EDIT_CARD));
        }
    }

    private boolean onSave() {
        // A false result from save keeps the screen open so the card can be corrected; true closes
        // it.
        if (fragment.save()) {
            finish();
        }
        return true;
    }

    private boolean onCancel() {
        finish();
        return true;
    }

    private void deleteCard() {
        // Deletes through the fragment before finishing, so the delete call is made before the
        // screen closes.
        fragment.delete();
        finish();
    }

    private final DialogInterface.OnClickListener onDelete = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            deleteCard();
        }
    };

    private final DialogInterface.OnClickListener onCancel = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            dialogInterface.cancel();
        }
    };

    private boolean showDeleteDialog() {
        // setCancelable(false) means back and outside taps do not dismiss the dialog; only Delete
        // or Cancel closes it.
        AlertDialog.Builder builder = new AlertDialog.Builder(EditCardActivity.this);
        builder
            .setTitle(getString(R.string.CONFIRM_DELETE))
            .setCancelable(false)
            .setPositiveButton(getString(R.string.DELETE), onDelete)
            .setNegativeButton(getString(R.string.CANCEL), onCancel);

        AlertDialog confirmDeleteDialog = builder.create();
        confirmDeleteDialog.show();
        return true;
    }
}
