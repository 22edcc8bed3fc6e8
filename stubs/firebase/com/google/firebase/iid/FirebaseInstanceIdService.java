// Stand-in for Firebase's FirebaseInstanceIdService: not the real library; only the members this
// app calls.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Base of the app's token listener. Starting the service means the token has (re)appeared: each
 * start calls {@link #onTokenRefresh()}, which reads it from {@link FirebaseInstanceId}.
 */
public abstract class FirebaseInstanceIdService extends Service {

    /** Called on the main thread when this install's token is new or has changed. */
    public abstract void onTokenRefresh();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onTokenRefresh();
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    /** Started only, never bound. */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
