/*
 * Removes a downloaded guide. onPreExecute cancels the guide's alarms. execute cancels any
 * download of the same product and then deletes its bundle. onPostExecute announces the deletion
 * and clears the guide's attendee state and scoped persistence.
 */
package com.sydato.android.network;

import android.content.Context;

import com.sydato.android.messaging.event.GuideDeleted;
import com.sydato.android.persistence.AlarmUpdater;
import com.sydato.android.persistence.AttendeesState;
import com.sydato.android.persistence.GuideBundle;
import com.sydato.android.persistence.Persistence;

public class DeleteGuide extends Task {

    private final String productIdentifier;
    private final int guideId;
    private final Context context;

    public DeleteGuide(String productIdentifier, int guideId, Context context) {
        this.productIdentifier = productIdentifier;
        this.guideId = guideId;
        // Keeps the application context so that the task does not hold on to the caller's
        // Activity.
        this.context = context.getApplicationContext();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        new AlarmUpdater(context, guideId).cancelAll();
    }

    @Override
    protected Void execute() throws Cancelled {
        DownloadGuide.cancel(productIdentifier);
        GuideBundle.deleteGuide(productIdentifier, context);
        return null;
    }

    @Override
    protected void onPostExecute() {
        GuideDeleted.post(productIdentifier);
        AttendeesState.getInstance(guideId, context).remove();
        Persistence.clearGuideScope(guideId);
    }
}
