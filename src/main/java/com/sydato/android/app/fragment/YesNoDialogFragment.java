/*
 * A base dialog that inflates the subclass's layout and hands it to the subclass through
 * onCreateView(View). It then shows that layout in an AlertDialog with the subclass's positive and
 * negative labels. Yes is reported through Listener.onYes, passing this dialog so the receiver can
 * read subclass state. No has no listener and only dismisses.
 */
package com.sydato.android.app.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.actionbarsherlock.app.SherlockDialogFragment;

/**
 * A question with a yes and a no button over the subclass's layout; yes is reported to the
 * target fragment, else to the activity, whichever is a Listener.
 */
public abstract class YesNoDialogFragment extends SherlockDialogFragment {

    public interface Listener {
        void onYes(YesNoDialogFragment dialog);
    }

    public abstract int getTitle();

    public abstract int getPositiveText();

    public abstract int getNegativeText();

    public abstract int getLayout();

    public abstract void onCreateView(View view);

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // There is no parent view, because the AlertDialog hosts the layout.
        View view = getActivity().getLayoutInflater().inflate(getLayout(), null);
        onCreateView(view);
        return new AlertDialog.Builder(getActivity())
                .setView(view)
                .setPositiveButton(getPositiveText(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A target fragment that is a Listener wins; otherwise the activity is
                        // tried. If neither is a Listener, yes does nothing.
                        Object listener = getTargetFragment() instanceof Listener ? getTargetFragment() : getActivity();
                        if (listener instanceof Listener) {
                            ((Listener) listener).onYes(YesNoDialogFragment.this);
                        }
                    }
                })
                .setNegativeButton(getNegativeText(), null)
                .create();
    }
}
