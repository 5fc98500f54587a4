/*
 * A confirmation dialog for unregistering from a schedule, filled in through the title,
 * button-text and layout hooks of YesNoDialogFragment. A caller creates it with create(), hands
 * over the MyScheduleData with setScheduleToRemove, and reads it back with getScheduleToRemove
 * when handling the answer.
 */
package com.sydato.android.app.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sydato.android.appcore.R;
import com.sydato.android.model.MyScheduleData;

public class UnregisterDialogFragment extends YesNoDialogFragment {

    public final static String FRAGMENT_TAG = "UNREGISTER_DIALOG";

    /**
     * The arguments bundle is empty, so scheduleToRemove lives only in the field; the fragment is
     * retained, so the field outlives a rotation.
     */
    public static UnregisterDialogFragment create() {
        final UnregisterDialogFragment fragment = new UnregisterDialogFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        fragment.setRetainInstance(true);
        return fragment;
    }

    @Override
    public void onDestroyView() {
        // The retained fragment's old dialog would otherwise dismiss it once shown again.
        if (getDialog() != null) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    @Override
    public int getTitle() {
        return R.string.ARE_YOU_SURE;
    }

    @Override
    public int getPositiveText() {
        return R.string.UNREGISTER;
    }

    @Override
    public int getNegativeText() {
        return R.string.CANCEL;
    }

    @Override
    public int getLayout() {
        return R.layout.dialog_yesno_message;
    }

    @Override
    public void onCreateView(View view) {
        // The header shows the same title resource that getTitle returns, so the two cannot drift
        // apart.
        final TextView title = (TextView) view.findViewById(R.id.headerDialog);
        title.setText(getTitle());

        final TextView messageText = (TextView) view.findViewById(R.id.messageText);
        messageText.setText(R.string.UNREGISTER_CONFIRMATION);
    }

    /**
     * Must be called after create(); until then getScheduleToRemove returns null.
     */
    public void setScheduleToRemove(MyScheduleData scheduleToRemove) {
        this.scheduleToRemove = scheduleToRemove;
    }

    public MyScheduleData getScheduleToRemove() {
        return scheduleToRemove;
    }

    private MyScheduleData scheduleToRemove;

}
