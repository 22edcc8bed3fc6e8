// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService: not the real library; only the
// members this app calls.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Base of the app's push receiver. A start intent is one delivered message: its string extras
 * are the data payload, except "from", which names the sender. Each one is handed to
 * {@link #onMessageReceived(RemoteMessage)}.
 */
public abstract class FirebaseMessagingService extends Service {

    /** Extra of the start intent that carries the sender rather than a data entry. */
    private static final String EXTRA_FROM = "from";

    /** Called on the main thread for every message delivered to this install. */
    public abstract void onMessageReceived(RemoteMessage remoteMessage);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            Map<String, String> data = new LinkedHashMap<>();
            String from = null;
            Bundle extras = intent.getExtras();
            if (extras != null) {
                for (String key : extras.keySet()) {
                    Object value = extras.get(key);
                    if (EXTRA_FROM.equals(key)) {
                        from = value == null ? null : String.valueOf(value);
                    } else if (value instanceof String) {
                        data.put(key, (String) value);
                    }
                }
            }
            // Called on the main thread here; Firebase calls onMessageReceived on a worker thread.
            onMessageReceived(new RemoteMessage(from, data));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    /** Started only, never bound. */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
