/*
 * Stand-in for Firebase Cloud Messaging (not served by the registry): a plain Service whose
 * onMessageReceived/onDeletedMessages a test calls directly with a RemoteMessage; nothing is received
 * from the network.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onDeletedMessages() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
