/*
 * Base fragment bound to one guide: on attach it reads the guide from the arguments, opens its
 * database session, listens for that guide's MYS session-change broadcasts and observes the login
 * state, undoing both registrations on detach. It fills the options menu with share, search and
 * MYS sync items and routes their clicks, leaving subclasses to supply init and a Shareable. A
 * sync click while logged out shows a login prompt and queues the MYS setup, which SessionListener
 * opens once a login reports a non-empty account id.
 */
package com.sydato.android.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.sydato.android.app.activity.SearchableActivity;
import com.sydato.android.app.dialog.AuthenticationDialog;
import com.sydato.android.app.dialog.LoginPrompt;
import com.sydato.android.appcore.R;
import com.sydato.android.controller.Sharer;
import com.sydato.android.core.messaging.BroadcastMessageManager;
import com.sydato.android.core.messaging.MessageListener;
import com.sydato.android.guide.DaoSession;
import com.sydato.android.model.GuideParams;
import com.sydato.android.model.SmartObserver;
import com.sydato.android.network.ExternalSyncer;
import com.sydato.android.persistence.GuideDatabase;
import com.sydato.android.persistence.MysSessionState;
import com.sydato.android.persistence.SessionState;
import com.sydato.android.util.Guide;

/**
 * This class is designed to manage actions that require access specific to
 * the guide this fragment is associated with.
 */
public class GuideFragment extends SherlockFragment implements MessageListener {

    private GuideDatabase db;
    /**
     * Set in onAttach from the guide's database; subclasses read it directly.
     */
    protected DaoSession session;

    private Guide guide;
    private BroadcastMessageManager messageManager;
    private final SessionListener sessionListener = new SessionListener();
    private Sharer sharer;
    private boolean queueMysSyncSetup = false;


    /**
     * Base empty implementation should be overridden as needed.
     */
    protected void init(Guide guide) {
    }

    protected Sharer.Shareable getShareable() {
        return null;
    }

    public Guide getGuide() {
        return guide;
    }

    private class SessionListener implements SmartObserver<String> {

        @Override
        public void update(String accountGuid) {
            // Opens MYS setup only after a login that began from the sync button, as set in
            // onSyncClicked; the flag is cleared, so later logins do not open it again.
            if (!TextUtils.isEmpty(accountGuid) && queueMysSyncSetup){
                queueMysSyncSetup = false;
                AuthenticationDialog.start(getGuide().getGuideId(), getActivity());
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The guide comes from the fragment arguments, so a GuideFragment needs arguments made for
        // GuideParams before it is attached.
        GuideParams params = new GuideParams(getArguments());
        guide = params.getGuide();

        db = guide.getDatabase(activity);
        session = db.getSession();

        messageManager = new BroadcastMessageManager(activity);

        messageManager.registerListener(
                MysSessionState.makeChangeEventKey(guide.getGuideId()),
                this);

        // Each attach adds the observer and onDetach removes it, keeping one registration per
        // attached lifetime.
        SessionState.getInstance(activity).addObserver(sessionListener);
    }

    @Override
    public void onDetach() {
        messageManager.unregisterListener(
                MysSessionState.makeChangeEventKey(guide.getGuideId()),
                this);

        SessionState.getInstance(getActivity()).deleteObserver(sessionListener);

        super.onDetach();
    }

    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Sync and search always report the item handled; share reports false when getShareable
        // returns null.
        if (id == R.id.sync)
            return onSyncClicked();
        else if (id == R.id.share)
            return onShareClick();
        else if (id == R.id.search)
            return onSearchClick();
        else
            return super.onOptionsItemSelected(item);
    }

    @Override
    public void onMessage() {
        // A session-change broadcast rebuilds the menu, which recomputes the sync item's title and
        // enabled state from the new setup state.
        this.getActivity().supportInvalidateOptionsMenu();
    }

    @Override
    public void onCreateOptionsMenu (Menu menu, MenuInflater inflater) {
        addShareButton(menu);
        addSearchButton(menu);
        addMysSyncButton(menu);
    }

    /**
     * Sets up sharing and allows subclasses to continue initialization.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        sharer = new Sharer(getActivity());
        init(guide);
        // setHasOptionsMenu comes last, so onCreateOptionsMenu runs only after init has set up the
        // subclass.
        setHasOptionsMenu(true);
    }

    private void addMysSyncButton(Menu menu) {
        final MenuItem item = menu.findItem(R.id.sync);

        // An existing sync item is left as it is, so the menu never gets two.
        if (item != null)
            return;

        // Guides without MYS syncing get no sync item at all.
        if (getGuide().getSummary().mysSyncing) {

            final int title;
            final boolean enabled;

            // Setup state: 2 ready to sync, 0 not set up, 1 syncing, otherwise setting up
            int status = new MysSessionState(getActivity()).getSetupState();

            // For example status 1 shows the syncing title with the item disabled, so it cannot be
            // clicked again mid-sync.
            if (status == 2) {
                title = R.string.SYNC_MY_PLANNER;
                enabled = true;
            }
            else if (status == 0) {
                title = R.string.SETUP_MYS_SYNC;
                enabled = true;
            }
            else if (status == 1) {
                title = R.string.MYS_SYNCING;
                enabled = false;
            }
            else {
                title = R.string.SETTING_UP;
                enabled = false;
            }

            MenuItem mysSyncButton = menu.add(Menu.NONE,
                    R.id.sync,
                    0,
                    title);

            mysSyncButton.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
            mysSyncButton.setEnabled(enabled);
        }
    }

    private boolean onSyncClicked() {

        int status = new MysSessionState(getActivity()).getSetupState();
        // Any non-null session data counts as logged in.
        boolean loggedIn = SessionState.getInstance(getActivity()).getData() != null;

        // Logged-out clicks always go to login first; with status 1 or any setting-up value a
        // logged-in click does nothing but is still reported handled.
        if (!loggedIn) {
            queueMysSyncSetup = true;
            LoginPrompt.start(R.string.LOGIN_PROMPT_MYS, getActivity());
        }
        else if (status == 2)
            ExternalSyncer.syncExternal(getGuide().getGuideId(), "MapYourShow", getActivity());
        else if (status == 0)
            AuthenticationDialog.start(getGuide().getGuideId(), getActivity());

        return true;
    }

    private boolean onShareClick() {
        if (getShareable() == null)
            return false;

        sharer.share(getShareable());

        return true;
    }

    private boolean onSearchClick() {
        Intent intent = new Intent(getActivity(), SearchableActivity.class);
        // The search activity receives the guide's product identifier under the extra name
        // "prodIdent".
        intent.putExtra("prodIdent", getGuide().getProductIdentifier());
        startActivity(intent);
        return true;
    }

    private void addSearchButton(Menu menu) {
        MenuItem searchItem = menu.findItem(R.id.search);
        if (searchItem == null) {
            menu.add(Menu.NONE,
                    R.id.search,
                    100,
                    R.string.SEARCH_GUIDE)
                    .setIcon(R.drawable.ic_action_search)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        }
    }

    private void addShareButton(Menu menu) {
        // Boolean.TRUE.equals treats a null sharing flag as off; the item also needs a Shareable
        // from the subclass.
        if (Boolean.TRUE.equals(getGuide().getSummary().sharing) && getShareable() != null) {
            // The only item here shown in the action bar itself; search and sync stay in the
            // overflow.
            menu.add(Menu.NONE,
                    R.id.share,
                    101,
                    R.string.SHARE)
                    .setIcon(R.drawable.ic_action_share)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
    }

}
