/*
 * Builds the screen once in onCreate from the guide's database. It then keeps the seats line and
 * the schedule button current through showScheduleState, which runs after each toggle and on each
 * ScheduleFragment.Refresh posted while the screen is resumed. Adding to the schedule happens at
 * once; removing a limited session waits for UnregisterDialogFragment, and onYes does the removal.
 * Attending connections come from the app-wide database, not the guide's. The session field is
 * inherited from SessionDetailsContext and is set before any view is filled.
 */
package com.sydato.android.app.activity.guide.details.session;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydato.android.EventConnection;
import com.sydato.android.EventConnectionDao;
import com.sydato.android.app.activity.AttendingConnectionsActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.sydato.android.app.activity.EditDetailsNoteActivity;
import com.sydato.android.app.activity.guide.details.RegisterStatusViewModel;
import com.sydato.android.app.fragment.EditNoteFragment;
import com.sydato.android.app.fragment.ScheduleFragment;
import com.sydato.android.app.fragment.UnregisterDialogFragment;
import com.sydato.android.app.fragment.YesNoDialogFragment;
import com.sydato.android.appcore.R;
import com.sydato.android.controller.Pin;
import com.sydato.android.controller.theme.Theme;
import com.sydato.android.model.ConnectionInSession;
import com.sydato.android.model.MyScheduleDataImpl;
import com.sydato.android.persistence.GuideDatabase;
import com.sydato.android.persistence.GuidebookDatabase;
import com.sydato.android.guide.DaoSession;
import com.sydato.android.persistence.PinFactory;
import com.sydato.android.persistence.SessionState;
import com.sydato.android.util.Guide;
import com.sydato.android.util.GuideSet;
import com.sydato.android.util.ScheduleUtil;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

/**
 * A session's details: name, date and time, seats, add to or remove from the user's schedule,
 * description and its places on the maps. Extras: "guideId" (int) and "id" (the event id as text).
 */
public class EventActivity extends SessionDetailsContext implements YesNoDialogFragment.Listener {

    private Guide guide;
    private GuideDatabase database;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        guide = GuideSet.get().getDownloadedWithId(getIntent().getIntExtra("guideId", -1));
        Theme.apply(this, guide.getProductIdentifier());
        database = guide.getDatabase(this);
        // "id" must be a numeric string: Long.parseLong throws for null or other text.
        session = database.getSession().getGuideEventDao().load(Long.parseLong(getIntent().getStringExtra("id")));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(guide.getName());

        setContentView(R.layout.activity_event);
        ((TextView) findViewById(R.id.name)).setText(session.getName());
        TextView description = (TextView) findViewById(R.id.description);
        description.setText(session.getDescription());
        // Only null hides the description; an empty string keeps the view shown.
        description.setVisibility(session.getDescription() == null ? View.GONE : View.VISIBLE);
        showLocations();
        findViewById(R.id.add_to_schedule).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleMySchedule();
            }
        });
        // Shown here once, and again on each Refresh, each toggle and each confirmed removal.
        showScheduleState();
        showAttendingConnections();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause, so Refresh events are received only while the screen is resumed.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    /**
     * A registration the server has taken, or refused, is shown.
     */
    public void onEventMainThread(ScheduleFragment.Refresh refresh) {
        showScheduleState();
    }

    /**
     * The user's connections attending this session, as the last schedule connections sync gave
     * them; hidden when there are none.
     */
    private void showAttendingConnections() {
        final ArrayList<ConnectionInSession> attending = new ArrayList<ConnectionInSession>();
        // Rows are matched by event id alone; each yields a ConnectionInSession holding just the
        // user id.
        for (EventConnection connection : new GuidebookDatabase(this).newAppSession().getEventConnectionDao().queryBuilder()
                .where(EventConnectionDao.Properties.EventId.eq(session.getId())).list()) {
            attending.add(new ConnectionInSession(connection.getUserId()));
        }
        Button button = (Button) findViewById(R.id.attending_connections);
        // Hidden with no attendees, though text and listener are still set; e.g. three matching
        // rows pick the plural for 3.
        button.setVisibility(attending.isEmpty() ? View.GONE : View.VISIBLE);
        button.setText(getResources().getQuantityString(R.plurals.CONNECTIONS_ATTENDING, attending.size(), attending.size()));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the list captured when this ran; it is built only in onCreate, so later
                // syncs do not reach it until the screen is rebuilt.
                AttendingConnectionsActivity.start(EventActivity.this, attending);
            }
        });
    }

    /**
     * Each place the session is pinned at; a tap shows it on its map.
     */
    private void showLocations() {
        LinearLayout locations = (LinearLayout) findViewById(R.id.locations);
        DaoSession guideSession = database.getSession();
        // Pins are looked up with the event id narrowed to int; each becomes one inflated row
        // named after its location.
        for (final Pin pin : new PinFactory(guideSession).fromEvent(session.getId().intValue())) {
            TextView location = (TextView) getLayoutInflater().inflate(R.layout.item_event_location, locations, false);
            location.setText(guideSession.getGuideLocationDao().load((long) pin.getLocationId()).getName());
            location.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(pin.getIntent(EventActivity.this, guide));
                }
            });
            locations.addView(location);
        }
        // Hidden when the session has no pins.
        locations.setVisibility(locations.getChildCount() == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * The seats line of a limited session and the add/remove button, enabled as the schedule
     * list allows checking the row.
     */
    private void showScheduleState() {
        // Registration state and seat counts are read afresh on every call, so repeated calls
        // reflect the latest stored status.
        EventLimitedData limitedData = new EventLimitedData(session);
        EventStatusViewModel status = new EventStatusViewModel(limitedData);
        boolean added = ScheduleUtil.isAddedToMySchedule(this, session.getId());
        boolean loggedIn = SessionState.getInstance(this).isUserLoggedIn();

        TextView seats = (TextView) findViewById(R.id.seats);
        // Visible only for limited sessions, though its text is computed either way.
        seats.setVisibility(limitedData.getIsLimited() ? View.VISIBLE : View.GONE);
        RegisterStatusViewModel registration = new RegisterStatusViewModel(
                new EventRegistration().getRegistrationStatus(this, session.getId()));
        // The first match wins, and registered or waitlisted show only once the session is added.
        // E.g. an added, waitlisted session reads WAITLISTED even when full, while a full session
        // not yet added reads EVENT_FULL.
        if (added && registration.isRegistered()) {
            seats.setText(R.string.REGISTERED);
        } else if (added && registration.isWaitlisted()) {
            seats.setText(R.string.WAITLISTED);
        } else if (status.isEventFull()) {
            seats.setText(R.string.EVENT_FULL);
        } else if (status.isOpenWaitlist()) {
            seats.setText(R.string.WAITLIST_OPEN);
        } else {
            // E.g. 4 open spaces picks the SEATS_OPEN plural with 4.
            seats.setText(getResources().getQuantityString(R.plurals.SEATS_OPEN, limitedData.getOpenSpaces(), limitedData.getOpenSpaces()));
        }

        Button button = (Button) findViewById(R.id.add_to_schedule);
        // Sessions that do not allow adding hide the button, but it still gets its text and
        // enabled state.
        button.setVisibility(session.getAddToSchedule() ? View.VISIBLE : View.GONE);
        button.setText(added ? R.string.REMOVE_FROM_MY_SCHEDULE : R.string.ADD_TO_MY_SCHEDULE);
        // Login is needed for limited sessions and for those requiring it, unless the user is
        // signed in.
        boolean needsLogin = (limitedData.getIsLimited() || limitedData.getIsRequireLogin()) && !loggedIn;
        // Removal stays possible whenever the session is added; adding needs no pending login and
        // a session that is not full. E.g. limited, signed out and not added gives needsLogin
        // true, a disabled button and a visible hint.
        button.setEnabled(added || (!needsLogin && !status.isEventFull()));
        TextView hint = (TextView) findViewById(R.id.schedule_hint);
        hint.setVisibility(!added && needsLogin ? View.VISIBLE : View.GONE);
        hint.setText(R.string.SIGN_IN_TO_ADD_SESSION);
    }

    private void toggleMySchedule() {
        // The current state is read again rather than trusted from the button text.
        if (!ScheduleUtil.isAddedToMySchedule(this, session.getId())) {
            // Added with the guide's time zone; the screen then refreshes itself.
            MyScheduleDataImpl.add(this, guide.getGuideId(), session, guide.getSummary().timeZone);
            showScheduleState();
        } else if (new EventLimitedData(session).getIsLimited()) {
            // Removal from a limited session asks first.
            UnregisterDialogFragment.create().show(getSupportFragmentManager(), UnregisterDialogFragment.FRAGMENT_TAG);
        } else {
            // Unlimited sessions skip the dialog; onYes ignores its argument, so null is passed.
            onYes(null);
        }
    }

    @Override
    public void onYes(YesNoDialogFragment dialog) {
        MyScheduleDataImpl.remove(this, guide.getGuideId(), session.getId());
        showScheduleState();
    }

    /**
     * Guides that allow notes offer one on the session.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (guide.getSummary().allowNotes) {
            menu.add(Menu.NONE, R.id.note, 0, R.string.NOTE).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.note) {
            // The note is keyed by TYPE_SESSION, the session id as text and the guide id.
            EditDetailsNoteActivity.start(this, EditNoteFragment.TYPE_SESSION, String.valueOf(session.getId()), guide.getGuideId());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
