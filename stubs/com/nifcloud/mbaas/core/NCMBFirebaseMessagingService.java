// Stand-in for the NIFCLOUD mobile backend SDK (com.nifcloud.mbaas.core.NCMBFirebaseMessagingService):
// the push receiving service. getBundleFromRemoteMessage copies the message's data map into a
// Bundle under the same keys (the SDK's keys: "message", "action", "title",
// "com.nifcloud.mbaas.Data", ...). onMessageReceived posts a notification (on a channel from
// API 26) titled by "title" (or the app's label) with the text of "message", whose tap opens the
// app's launcher activity with that Bundle as extras.
package com.nifcloud.mbaas.core;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class NCMBFirebaseMessagingService extends FirebaseMessagingService {
    private static final String CHANNEL_ID = "com.nifcloud.mbaas.push";
    private static final AtomicInteger sNotificationId = new AtomicInteger();

    public Bundle getBundleFromRemoteMessage(RemoteMessage message) {
        if (message == null || message.getData() == null || message.getData().isEmpty()) {
            return null;
        }
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> entry : message.getData().entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        return bundle;
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Bundle bundle = getBundleFromRemoteMessage(message);
        Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (bundle == null || launch == null) {
            return;
        }
        launch.putExtras(bundle);
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        int id = sNotificationId.incrementAndGet();
        PendingIntent contentIntent = PendingIntent.getActivity(this, id, launch,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        CharSequence label = getApplicationInfo().loadLabel(getPackageManager());
        String title = bundle.getString("title");
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, label, NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        int icon = getApplicationInfo().icon;
        builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.sym_def_app_icon)
                .setContentTitle(title != null ? title : label)
                .setContentText(bundle.getString("message"))
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        manager.notify(id, builder.build());
    }
}
