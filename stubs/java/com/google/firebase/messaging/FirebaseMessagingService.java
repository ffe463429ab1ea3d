// Stand-in for Firebase Cloud Messaging's service base class (not served by any registry here):
// a plain Service that hands each message to onMessageReceived. No connection to a push server.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
