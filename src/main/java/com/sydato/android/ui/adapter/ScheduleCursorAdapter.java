/*
 * Feeds a sticky-header schedule list from precomputed ScheduleRowData, one entry per row. The
 * cursor is used only for getItem and for building schedule data for chosen rows. Rows and section
 * headers are bound through view holders, with the divider hidden at the end of each section.
 * Positions can be checked for a batch action: a checked row with an alarm counts toward
 * scheduleToRemove, and any other toward scheduleToAdd. refresh swaps the cursor, rows and time
 * zone together and resets the checks. Taps on a row's selection indicator go to the listener set
 * with setOnAddToMyScheduleListener.
 */
package com.sydato.android.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.emilsjolander.components.stickylistheaders.StickyListHeadersAdapter;
import com.sydato.android.app.activity.guide.details.session.EventLimitedData;
import com.sydato.android.app.activity.guide.details.session.EventStatusViewModel;
import com.sydato.android.appcore.R;
import com.sydato.android.model.GuideEventCursor;
import com.sydato.android.model.MyScheduleData;
import com.sydato.android.model.MyScheduleDataImpl;
import com.sydato.android.model.ScheduleRowData;
import com.sydato.android.persistence.SessionState;
import com.sydato.android.ui.view.RelativeLayoutWithCheckedState;
import com.sydato.android.ui.view.ScheduleDetailsView;
import com.sydato.android.ui.view.VerticalColorBar;
import com.sydato.android.util.ApiLevel;
import com.sydato.android.util.NowPositionCalculator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.joda.time.DateTimeZone;

public class ScheduleCursorAdapter extends CheckableAdapter implements StickyListHeadersAdapter {
    /**
     * Counters kept by check, uncheck and clearChecked: scheduleToRemove counts checked rows that
     * have an alarm, scheduleToAdd those without.
     */
    public int scheduleToAdd = 0;
    public int scheduleToRemove = 0;
    private onAddToMyScheduleListener listener;
    private List<ScheduleRowData> rowData = new ArrayList<>();
    private final LayoutInflater inflater;
    private NowPositionCalculator nowPositionCalculator;
    private Cursor cursor;
    private DateTimeZone dateTimeZone;
    /**
     * Checked rows are stored by list position, not event id, which is why refresh clears them.
     */
    private Set<Integer> checkedScheduleItemPosition;

    public ScheduleCursorAdapter(Context context, Cursor guideEventCursor, DateTimeZone dateTimeZone, List<ScheduleRowData> rowData) {
        this.inflater = LayoutInflater.from(context);
        this.cursor = guideEventCursor;
        this.checkedScheduleItemPosition = new HashSet<>();
        this.rowData = rowData;
        // Built from the same cursor, rows and zone, so getNowPosition answers for the current
        // data.
        this.nowPositionCalculator = new NowPositionCalculator(guideEventCursor, rowData, dateTimeZone);
        this.dateTimeZone = dateTimeZone;
    }

    @Override
    public GuideEventCursor getItem(int position) {
        // A new GuideEventCursor around the adapter's cursor and this position is made on every
        // call.
        return new GuideEventCursor(cursor, position);
    }

    @Override
    public long getItemId(int position) { return rowData.get(position).eventId; }

    @Override
    public int getCount() {
        return rowData.size();
    }

    /**
     * The checks are cleared, since their positions refer to the old rows, and now is found again
     * in the new ones.
     */
    public void refresh(Cursor cursor, DateTimeZone dateTimeZone, List<ScheduleRowData> rowData) {
        this.cursor = cursor;
        this.rowData = rowData;
        this.dateTimeZone = dateTimeZone;
        this.nowPositionCalculator = new NowPositionCalculator(cursor, rowData, dateTimeZone);
        clearChecked();
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            convertView = createItemView(viewGroup);
        }

        // The divider is hidden below the last row and below the last row of each header section.
        // For headerIds [1, 1, 2], position 0 is followed by the same header and keeps its
        // divider, position 1 is followed by a different header and loses it, and position 2 is
        // last and loses it. Testing isLastItem first keeps getHeaderId from reading position + 1
        // past the end.
        final boolean isLastItem = position == getCount()-1;
        final boolean isLastItemOfHeaderSection = !isLastItem && getHeaderId(position) != getHeaderId(position+1);

        convertView.findViewById(R.id.divider).setVisibility(isLastItem || isLastItemOfHeaderSection ? View.GONE : View.VISIBLE);

        // The ItemView constructor in createItemView stored the holder as the tag, so recycled
        // rows keep theirs.
        bindItemView((ItemView) convertView.getTag(), position);
        return convertView;
    }

    private View createItemView(ViewGroup viewGroup) {
        View view = inflater.inflate(R.layout.item_schedule, viewGroup, false);
        setClipping(view);
        new ItemView(view);
        return view;
    }

    private void bindItemView(ItemView holder, final int position) {
        // All text and colours come from the cached row data; the cursor is not read while
        // binding.
        ScheduleRowData cachedRowData = rowData.get(position);

        holder.eventTitle.setText(cachedRowData.eventTitleString);
        holder.detailsView.setDetails(
                cachedRowData.descriptionString, cachedRowData.alarmString,
                cachedRowData.connectionsCount, cachedRowData.eventLimitedData, cachedRowData.eventId, cachedRowData.allDay, cachedRowData.allowAdd);
        holder.tracks.setColors(cachedRowData.trackColorsList);

        // The listener is reinstalled on each bind, so a recycled row reports its current
        // position.
        setSelectionIndicatorClickListener(position, holder);
        setCheckedAttribute(position, holder);
    }

    private void setClipping(View view) {
        // Lets children draw outside the row's bounds, e.g. during animations.
        if (ApiLevel.above(10)) ((ViewGroup)view).setClipChildren(false);
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            convertView = createHeaderView(viewGroup);
        }
        // The header for a position shows that row's headerTextString, and getHeaderId decides
        // which rows share a header.
        bindHeaderView((HeaderView) convertView.getTag(), rowData.get(position).headerTextString);
        return convertView;
    }

    private View createHeaderView(ViewGroup viewGroup) {
        View convertView = inflater.inflate(R.layout.schedule_header, viewGroup, false);
        new HeaderView(convertView);
        return convertView;
    }

    private void bindHeaderView(HeaderView holder, String sectionTitle) {
        holder.title.setText(sectionTitle);
    }

    @Override
    public long getHeaderId(int position) {
        return rowData.get(position).headerId;
    }

    public int getNowPosition() {
        return nowPositionCalculator.calculate();
    }

    @Override
    public boolean isChecked(int position) {
        return checkedScheduleItemPosition.contains(position);
    }

    @Override
    public int numChecked() {
        return checkedScheduleItemPosition.size();
    }

    @Override
    public void check(int position) {
        // Whether the row has an alarm decides which counter moves. uncheck makes the opposite
        // move with the same test, so the counters match the set as long as each position is
        // checked and unchecked alternately.
        checkedScheduleItemPosition.add(position);
        if (rowData.get(position).hasAlarm()) {
            scheduleToRemove++;
        } else {
            scheduleToAdd++;
        }
    }

    @Override
    public void uncheck(int position) {
        checkedScheduleItemPosition.remove(position);
        if (rowData.get(position).hasAlarm()) {
            scheduleToRemove--;
        } else {
            scheduleToAdd--;
        }
    }

    @Override
    public void clearChecked() {
        checkedScheduleItemPosition.clear();
        scheduleToAdd = 0;
        scheduleToRemove = 0;
    }

    /**
     * Rules in order: a row that does not allow adding is refused; a limited or login-only event
     * is refused while signed out; a full limited event is allowed only if it is already added, so
     * it can be removed; everything else is allowed. E.g. for a signed-in user, a limited, full
     * event that is not added returns false.
     */
    public boolean isCheckItemAllowed(int position) {
        boolean allowAdd = rowData.get(position).allowAdd;
        if (!allowAdd){
            return false;
        } else {
            EventLimitedData eventLimitedData = rowData.get(position).eventLimitedData;
            boolean isUserLoggedIn = SessionState.getInstance(inflater.getContext()).isUserLoggedIn();
            if ((eventLimitedData.getIsLimited() || eventLimitedData.getIsRequireLogin()) && !isUserLoggedIn){
                return false;
            } else if (eventLimitedData.getIsLimited()){ //user is signed in here
                boolean isEventFull = new EventStatusViewModel(eventLimitedData).isEventFull();
                if (isEventFull && rowData.get(position).isAdded){ //an added event can still be removed when full
                    return true;
                }
                if (isEventFull){
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Returns an empty string when no message applies. Signed out, a limited or login-only event
     * gives SIGN_IN_TO_ADD_SESSION. Signed in, a limited event gives EVENT_FULL and a login-only
     * one gives the empty string.
     */
    public String getItemClickToastMessage(int position) {
        boolean allowAdd = rowData.get(position).allowAdd;
        if (!allowAdd){
            return "";
        } else {
            EventLimitedData eventLimitedData = rowData.get(position).eventLimitedData;
            boolean isUserLoggedIn = SessionState.getInstance(inflater.getContext()).isUserLoggedIn();

            if (eventLimitedData.getIsLimited() || eventLimitedData.getIsRequireLogin()){
                if (!isUserLoggedIn){
                    return inflater.getContext().getString(R.string.SIGN_IN_TO_ADD_SESSION);
                } else if (eventLimitedData.getIsLimited()){
                    return inflater.getContext().getString(R.string.EVENT_FULL);
                }
            }
            return "";
        }
    }

    public boolean getIsItemLimited(int position) {
        EventLimitedData eventLimitedData = rowData.get(position).eventLimitedData;
       return eventLimitedData.getIsLimited();
    }

    private void setCheckedAttribute(int position, ItemView holder) {
        if (checkedScheduleItemPosition.contains(position)) {
            // Both branches set the state, since a recycled row may carry the checked state of its
            // previous position.
            holder.row.setStateChecked(true);
        } else {
            holder.row.setStateChecked(false);
        }
    }

    private void setSelectionIndicatorClickListener(final int position, ItemView holder) {
        holder.selectionIndicator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v.getId() == R.id.myAlertImageClickRegion) {
                    listener.onAddToMySchedule(v.getContext(), position);
                }
            }
        });
    }

    public MyScheduleData getCheckedMyScheduleData(){
        // Positions are copied out of the HashSet, so they come in the set's iteration order, not
        // list order.
        return new MyScheduleDataImpl(new ArrayList<>(checkedScheduleItemPosition), cursor, rowData, dateTimeZone.toTimeZone());
    }

    public MyScheduleData getMyScheduleDataFrom(int position) {
        // Builds the same kind of data for just this one position.
        return new MyScheduleDataImpl(Arrays.asList(position), cursor, rowData, dateTimeZone.toTimeZone());
    }

    /**
     * The holder registers itself as the view's tag in its constructor, so creating it is enough
     * to attach it.
     */
    private static class ItemView {
        private final TextView eventTitle;
        private final ScheduleDetailsView detailsView;
        private final VerticalColorBar tracks;
        private final RelativeLayoutWithCheckedState row;
        private final View selectionIndicator;

        private ItemView(View view) {
            this.eventTitle = (TextView) view.findViewById(R.id.eventTitle);
            this.detailsView = new ScheduleDetailsView(view);
            this.tracks = (VerticalColorBar) view.findViewById(R.id.tracks_view);
            this.row = (RelativeLayoutWithCheckedState) view.findViewById(R.id.schedule_item_row);
            this.selectionIndicator = view.findViewById(R.id.myAlertImageClickRegion);
            view.setTag(this);
        }
    }

    /**
     * Attaches itself as the header view's tag in the same way as ItemView.
     */
    private static class HeaderView {
        private final TextView title;

        private HeaderView(View view) {
            this.title = (TextView) view.findViewById(R.id.sectionDivider);
            view.setTag(this);
        }
    }

    public interface onAddToMyScheduleListener {
        public void onAddToMySchedule(Context context, int position);
    }

    public void setOnAddToMyScheduleListener(onAddToMyScheduleListener listener) {
        this.listener = listener;
    }


}
