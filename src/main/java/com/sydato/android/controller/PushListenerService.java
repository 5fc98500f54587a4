/*
 * Turns each incoming GCM message into a Message and a notification. The bundle is parsed with the
 * message DAO of a new app session. The message id serves as both the notification id and the
 * PendingIntent request code. Tapping the notification opens MessageActivity with that id as a
 * string extra.
 */
package com.sydato.android.controller;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.gcm.GcmListenerService;
import com.sydato.android.Message;
import com.sydato.android.app.activity.MessageActivity;
import com.sydato.android.appcore.R;
import com.sydato.android.persistence.GuidebookDatabase;

/**
 * A push message that reaches the app is kept in the app database and announced; the
 * announcement opens it in MessageActivity.
 */
public class PushListenerService extends GcmListenerService {

    private static final String CHANNEL = "messages";

    @Override
    public void onMessageReceived(String from, Bundle data) {
        // The resulting message must carry an id, since every step below uses it.
        Message message = Message.fromBundle(data, new GuidebookDatabase(this).newAppSession().getMessageDao());

        Intent intent = new Intent(this, MessageActivity.class);
        intent.putExtra(Message.KEY_ID, message.getId().toString());
        // Using the id as request code keeps one PendingIntent per message. FLAG_UPDATE_CURRENT
        // replaces the extras for a repeated id, and FLAG_IMMUTABLE stops other apps from altering
        // the intent.
        PendingIntent open = PendingIntent.getActivity(this, message.getId().intValue(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // From Android O a notification needs a channel. Creating the same channel again for each
        // message only refreshes its name, because the system keeps the existing one.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, getString(R.string.MESSAGES), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(this, CHANNEL);
        } else {
            builder = new Notification.Builder(this);
        }
        Notification notification = builder
                .setSmallIcon(R.drawable.ic_action_post)
                .setContentTitle(message.getTitle())
                .setContentText(message.getBody())
                .setContentIntent(open)
                .setAutoCancel(true)
                .build();
        // Because the id matches the PendingIntent's, a message with a repeated id replaces its
        // earlier notification instead of adding a second one.
        manager.notify(message.getId().intValue(), notification);
    }
}
