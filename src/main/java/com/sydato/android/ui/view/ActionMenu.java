/*
 * Shows a popup list of actions anchored to a view, and takes over that view's clicks. A click on
 * the anchor opens the list, or, when the only action is CONNECT, reports CONNECT at once without
 * showing anything. Choosing a row dismisses the popup and reports that row's action to the
 * listener.
 */
package com.sydato.android.ui.view;

import android.view.View;
import android.widget.AdapterView;

import com.actionbarsherlock.internal.widget.IcsListPopupWindow;
import com.sydato.android.appcore.R;
import com.sydato.android.model.Action;
import com.sydato.android.ui.adapter.ActionAdapter;

import java.util.List;

public class ActionMenu extends IcsListPopupWindow implements View.OnClickListener, AdapterView.OnItemClickListener {

    private final ActionAdapter adapter;

    private Listener listener;

    public interface Listener {
        public void onActionClicked(Action action);
    }


    public void setActions(List<Action> actions) {
        adapter.setActions(actions);
    }


    @Override
    public void onClick(View v) {
        // For example, actions [CONNECT] report CONNECT directly, while [CONNECT, another] open
        // the popup.
        if (isOnlyConnect()) {
            if (listener != null) {
                listener.onActionClicked(Action.CONNECT);
            }
        } else {
            this.show();
        }
    }


    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // Dismissed first, so the popup is closed whatever the listener does next.
        dismiss();
        if (listener != null) {
            listener.onActionClicked(adapter.getItem(position));
        }
    }


    public void setListener(Listener listener) {
        this.listener = listener;
    }


    public ActionMenu(View anchor) {
        super(anchor.getContext());

        adapter = new ActionAdapter(anchor.getContext());

        setModal(true);
        setAnchorView(anchor);
        // The menu replaces any click listener already set on the anchor.
        anchor.setOnClickListener(this);

        setBackgroundDrawable(anchor.getResources().getDrawable(R.drawable.popup_background));
        setContentWidth(anchor.getResources().getDimensionPixelSize(R.dimen.action_menu_width));
        setAdapter(adapter);
        setOnItemClickListener(this);
    }


    private boolean isOnlyConnect() {
        // With no actions the count test fails, so a click shows the popup.
        return adapter.getCount() == 1 && adapter.getItem(0) == Action.CONNECT;
    }

}
