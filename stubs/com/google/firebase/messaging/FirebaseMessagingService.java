// Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging.FirebaseMessagingService):
// the base service that receives push messages. Nothing connects to a push server, so messages
// arrive only when something calls onMessageReceived.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage message) {
    }
}
