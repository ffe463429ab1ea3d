/*
 * Turns each incoming Firebase message into a system notification whose text is the data payload's
 * "body" value. Tapping the notification opens MessageActivity with the same body in its "message"
 * extra.
 */
package com.quadatec.activity;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.quadatec.R;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    String msg;
    NotificationManager notificationManager;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Intent intent = new Intent(this, MessageActivity.class);
        // If a MessageActivity is already running in the task, CLEAR_TOP closes the activities
        // above it so it comes forward.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("message", remoteMessage.getData().get("body"));



        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Request code 0 with FLAG_UPDATE_CURRENT makes each new message overwrite the extras of
        // the existing pending intent. FLAG_ONE_SHOT lets it fire only once.
        PendingIntent pendingIntent=PendingIntent.getActivity(this,0,intent,PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder notificationBuilder=new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("Pay Safar")
                .setWhen(0)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setContentText(remoteMessage.getData().get("body"))
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);
        notificationManager=(NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        // Because the notification id is always 0, each new message replaces the previous
        // notification instead of adding another.
        notificationManager.notify(0,notificationBuilder.build());
    }
    }
