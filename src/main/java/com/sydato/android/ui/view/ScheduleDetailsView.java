/*
 * Binds one schedule row: an all-day label, a strip of detail text views (description, alarm,
 * connections, open spaces) and an add/attending indicator icon. setDetails drives it: it picks
 * the all-day text, builds the detail items in a fixed order and copies them into the existing
 * children of the row layout. Then it chooses the indicator icon. For limited events, that icon
 * also depends on the stored registration status.
 */
package com.sydato.android.ui.view;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydato.android.app.activity.guide.details.RegisterStatusViewModel;
import com.sydato.android.app.activity.guide.details.session.EventLimitedData;
import com.sydato.android.app.activity.guide.details.session.EventRegistration;
import com.sydato.android.app.activity.guide.details.session.EventStatusViewModel;
import com.sydato.android.appcore.R;
import com.sydato.android.util.ApiLevel;

import java.util.ArrayList;
import java.util.List;

public class ScheduleDetailsView {
    private TextView allDayText;
    private ImageView alertImage;
    private LinearLayout rowDetailsView;

    /**
     * eventLimitedData is dereferenced and must not be null. A non-empty alarm text is what counts
     * as added for the indicator. With allDay set, the description goes to the all-day label and
     * is left out of the detail items.
     */
    public void setDetails(String descriptionText, String alarmText, String connectionsCountText, EventLimitedData eventLimitedData, long eventId, boolean allDay, boolean allowAdd) {
        setAllDayText(descriptionText, allDay);
        setRowView(buildDetailItems(descriptionText, alarmText, connectionsCountText, eventLimitedData, allDay));
        setIndicator(eventId, !TextUtils.isEmpty(alarmText), eventLimitedData.getIsLimited(), allowAdd);
    }

    /**
     * The given view must contain all three ids; the row layout's children are later cast to
     * TextView.
     */
    public ScheduleDetailsView(View v) {
        rowDetailsView = (LinearLayout) v.findViewById(R.id.eventRowDetails);
        alertImage = (ImageView) v.findViewById(R.id.myAlertImage);
        allDayText = (TextView) v.findViewById(R.id.allDayText);
    }

    private void setIndicator(long eventId, boolean isAdded, boolean isLimited, boolean showControls) {
        // INVISIBLE rather than GONE, so the icon keeps its layout space when controls are hidden.
        alertImage.setVisibility(showControls ? View.VISIBLE : View.INVISIBLE);

        if (!isLimited) {
            if (isAdded) {
                alertImage.setImageResource(R.drawable.ic_row_attending_check_selected);
            } else {
                alertImage.setImageResource(R.drawable.ic_row_add_subtle);
            }
        } else {
            int currentStatus = new EventRegistration().getRegistrationStatus(alertImage.getContext(), eventId);
            final RegisterStatusViewModel registerStatusViewModel = new RegisterStatusViewModel(currentStatus);
            // The icon is faded while a register or unregister request is pending, and set back to
            // full alpha otherwise, so an earlier fade on the same view is undone.
            setImageTransparent(alertImage, registerStatusViewModel.isRegistering() || registerStatusViewModel.isUnregistering());
            if (registerStatusViewModel.isRegistering() || registerStatusViewModel.isUnregistering()) {
                alertImage.setImageResource(R.drawable.ic_row_pending);
            } else if (registerStatusViewModel.isWaitlisted() && isAdded) {
                alertImage.setImageResource(R.drawable.ic_row_pending);
            } else if (registerStatusViewModel.isRegistered() && isAdded) {
                alertImage.setImageResource(R.drawable.ic_row_attending_check_selected);
            } else {
                alertImage.setImageResource(R.drawable.ic_row_add_subtle);
            }
        }
    }

    @SuppressLint("NewApi")
    private void setImageTransparent(ImageView imageView, boolean shouldFade) {
        // From API 11 the whole view is faded. Below that, only the background drawable is changed
        // (128 of 255), and nothing changes if there is no background.
        if (ApiLevel.aboveEq(11)) {
            imageView.setAlpha(shouldFade ? .5f : 1.0f);
        } else {
            if (imageView.getBackground() != null) {
                imageView.getBackground().setAlpha(shouldFade ? 128 : 255);
            }
        }
    }

    /**
     * Example: a limited event that is full gives the FULL string. Otherwise 0 open spaces gives
     * "", which buildDetailItems then drops. 5 open spaces give "5", even for an event that is not
     * limited.
     */
    private String getSpacesText(EventLimitedData eventLimitedData) {
        int openSpaces = eventLimitedData.getOpenSpaces();
        final EventStatusViewModel eventStatusViewModel = new EventStatusViewModel(eventLimitedData);

        String openSpacesText;
        if (eventLimitedData.getIsLimited() &&
                (eventStatusViewModel.isEventFull() || (eventStatusViewModel.isOpenWaitlist() && !eventStatusViewModel.isOpenRegistration()))) {
            openSpacesText = rowDetailsView.getContext().getString(R.string.FULL);
        } else if (openSpaces < 1) {
            openSpacesText = "";
        } else {
            openSpacesText = String.valueOf(openSpaces);
        }
        return openSpacesText;
    }

    private int getSpacesIcon(EventLimitedData eventLimitedData) {
        final EventStatusViewModel eventStatusViewModel = new EventStatusViewModel(eventLimitedData);
        // Full as in getSpacesText: a limited event that is full or only open to the waitlist.
        boolean isFull = eventLimitedData.getIsLimited() && (eventStatusViewModel.isEventFull() ||
                (eventStatusViewModel.isOpenWaitlist() && !eventStatusViewModel.isOpenRegistration()));
        // The available icon is used whenever the FULL case does not hold, including plain counts.
        return isFull ? R.drawable.ic_row_space_full : R.drawable.ic_row_spaces_available;
    }

    private void setAllDayText(String descriptionText, boolean isAllDay) {
        boolean showAllDayText = !TextUtils.isEmpty(descriptionText) && isAllDay;
        allDayText.setVisibility(showAllDayText ? View.VISIBLE : View.GONE);
        if (showAllDayText) {
            allDayText.setText(descriptionText);
        }
    }

    /**
     * The number of slots is fixed by the layout's children; items beyond that count are not
     * shown. Example: 2 items and 4 children fill children 0 and 1 and blank 2 and 3 with empty
     * text and no icon.
     */
    private void setRowView(List<DetailsItem> detailsItems) {
        rowDetailsView.setVisibility(detailsItems.isEmpty() ? View.GONE : View.VISIBLE);
        for (int index = 0; index < rowDetailsView.getChildCount(); index++) {
            if (index < detailsItems.size()) {
                setItemView((TextView) rowDetailsView.getChildAt(index), detailsItems.get(index).text, detailsItems.get(index).icon);
            } else {
                setItemView((TextView) rowDetailsView.getChildAt(index), "", 0);
            }
        }
    }

    private void setItemView(TextView itemView, String itemText, int itemIcon) {
        // Empty text makes the slot INVISIBLE, so blanked slots keep their width. Icon 0 removes
        // the left drawable.
        itemView.setVisibility(TextUtils.isEmpty(itemText) ? View.INVISIBLE : View.VISIBLE);
        itemView.setText(itemText);
        itemView.setCompoundDrawablesWithIntrinsicBounds(itemIcon, 0, 0, 0);
    }

    private List<DetailsItem> buildDetailItems(String descriptionText, String alarmText, String connectionsCountText, EventLimitedData eventLimitedData, boolean isAllDay) {
        // Items keep the order description, alarm, connections, spaces. Empty ones are skipped, so
        // later items move into earlier slots.
        List<DetailsItem> itemList = new ArrayList<DetailsItem>();

        boolean showDescription = !TextUtils.isEmpty(descriptionText) && !isAllDay;
        boolean showAlarm = !TextUtils.isEmpty(alarmText);
        boolean showConnections = !TextUtils.isEmpty(connectionsCountText);
        String spacesText = getSpacesText(eventLimitedData);
        boolean showSpaces = !TextUtils.isEmpty(spacesText);

        if (showDescription) itemList.add(new DetailsItem(descriptionText, R.drawable.ic_row_until));
        if (showAlarm) itemList.add(new DetailsItem(alarmText, R.drawable.ic_row_alarm));
        if (showConnections) itemList.add(new DetailsItem(connectionsCountText, R.drawable.ic_row_connections));
        if (showSpaces) itemList.add(new DetailsItem(spacesText, getSpacesIcon(eventLimitedData)));

        return itemList;
    }

    /**
     * One detail slot's text and its left icon resource.
     */
    private class DetailsItem {
        public String text;
        public int icon;

        public DetailsItem(String text, int icon) {
            this.text = text;
            this.icon = icon;
        }
    }
}
