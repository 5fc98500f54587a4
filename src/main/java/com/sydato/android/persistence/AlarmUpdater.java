/*
 * Keeps and sets the session alarms of one guide. setAlarm records the alarm time under the event
 * id in the guide's own preferences and schedules a broadcast, cancel and cancelAll undo both, and
 * Receiver turns the broadcast into a notification. The same event id ties together the stored
 * entry, the pending intent's request code and the notification id, which is how cancel finds the
 * alarm that setAlarm made.
 */
package com.sydato.android.persistence;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.sydato.android.app.activity.guide.details.session.EventActivity;
import com.sydato.android.appcore.R;

import java.util.TimeZone;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDateTime;

/**
 * The session alarms the user set in one guide, kept in the "alarms" preferences under the guide's
 * id: each session added to the schedule rings ALARM_MINUTES before it starts.
 */
public class AlarmUpdater {

    private static final int ALARM_MINUTES = 10;

    private final Context context;
    private final int guideId;

    public AlarmUpdater(Context context, int guideId) {
        this.context = context;
        this.guideId = guideId;
    }

    /**
     * Records the alarm in the guide's local time and sets it, if it is still to come.
     */
    public void setAlarm(long eventId, String name, LocalDateTime start, TimeZone timeZone) {
        // The time is kept as a local date-time and only tied to the guide's time zone for
        // scheduling: a session at 14:00 gets an alarm at 13:50 in that zone.
        LocalDateTime alarm = start.minusMinutes(ALARM_MINUTES);
        getPreferences().edit().putString(String.valueOf(eventId), alarm.toString()).commit();
        long at = alarm.toDateTime(DateTimeZone.forTimeZone(timeZone)).getMillis();
        // A time already past is still recorded, so getAlarmTime reports it, but nothing is
        // scheduled.
        if (at > System.currentTimeMillis()) {
            getAlarmManager().set(AlarmManager.RTC_WAKEUP, at, makeIntent(eventId, name));
        }
    }

    public LocalDateTime getAlarmTime(long eventId) {
        String alarm = getPreferences().getString(String.valueOf(eventId), null);
        return alarm == null ? null : LocalDateTime.parse(alarm);
    }

    public void cancel(long eventId) {
        // The name is left null here because intent extras do not count when matching a pending
        // intent, so this still matches the one setAlarm made.
        getAlarmManager().cancel(makeIntent(eventId, null));
        getPreferences().edit().remove(String.valueOf(eventId)).commit();
    }

    public void cancelAll() {
        // Each key is an event id written by setAlarm, so it parses back to a long.
        for (String eventId : getPreferences().getAll().keySet()) {
            getAlarmManager().cancel(makeIntent(Long.parseLong(eventId), null));
        }
        getPreferences().edit().clear().commit();
    }

    private PendingIntent makeIntent(long eventId, String name) {
        Intent intent = new Intent(context, Receiver.class)
                .putExtra("guideId", guideId)
                .putExtra("id", String.valueOf(eventId))
                .putExtra("name", name);
        return PendingIntent.getBroadcast(context, (int) eventId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private AlarmManager getAlarmManager() {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    private SharedPreferences getPreferences() {
        return context.getSharedPreferences("alarms_" + guideId, Context.MODE_PRIVATE);
    }

    /**
     * Rings a session's alarm: a notification with its name that opens its details.
     */
    public static class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Creating the channel on every alarm is harmless, because a channel that already
            // exists is kept.
            manager.createNotificationChannel(new NotificationChannel("alarms",
                    context.getString(R.string.SESSION_ALARMS), NotificationManager.IMPORTANCE_HIGH));
            // The alarm's extras (guideId, id, name) are handed on to EventActivity.
            Intent details = new Intent(context, EventActivity.class).putExtras(intent.getExtras());
            String id = intent.getStringExtra("id");
            Notification notification = new Notification.Builder(context, "alarms")
                    .setSmallIcon(R.drawable.ic_row_alarm)
                    .setContentTitle(intent.getStringExtra("name"))
                    .setContentText(context.getString(R.string.SESSION_STARTS_SOON))
                    .setAutoCancel(true)
                    .setContentIntent(PendingIntent.getActivity(context, Integer.parseInt(id), details,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                    .build();
            // The event id is also the notification id, so a second alarm for the same session
            // replaces its notification.
            manager.notify(Integer.parseInt(id), notification);
        }
    }
}
