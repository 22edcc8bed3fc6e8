/*
 * Turns each incoming Firebase data message into a system notification that opens
 * PushDummyActivity. onMessageReceived copies the data into intent extras and takes the title from
 * a string resource, falling back to the app name. It takes the body from the push-message key,
 * briefly wakes the screen if it is off, and then posts the notification. sendNotification uses
 * the current time in whole seconds as both the PendingIntent request code and the notification
 * ID.
 */
package mmm.slpck.chungbuk.gcm;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import mmm.slpck.chungbuk.R;
import mmm.slpck.chungbuk.common.Constants;
import mmm.slpck.chungbuk.ui.push.PushDummyActivity;
import mmm.slpck.chungbuk.util.CLog;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(final RemoteMessage remoteMessage) {
        String from = remoteMessage.getFrom();
        final Map<String, String> data = remoteMessage.getData();

        CLog.debug("onMessageReceived() from : " + from);
        CLog.debug("onMessageReceived() data : " + data);

        String pushGb = data.get(Constants.KEY_PUSH_GB);
        Intent intent = new Intent();
        intent.setClass(this, PushDummyActivity.class);
        // NEW_TASK is needed because a Service, not an Activity, starts the intent; CLEAR_TOP with
        // SINGLE_TOP reuses an existing PushDummyActivity instead of stacking another.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK);

        // Every data key becomes a string extra under the same name, so the activity reads the
        // payload with the message's own keys.
        Bundle extras = new Bundle();
        for (String key : data.keySet()) {
            extras.putString(key, data.get(key));
        }
        intent.putExtras(extras);

        String notiTitle = getString(R.string.push_title);
        // This is null if the payload lacks the key, and the notification then has no body text.
        String notiMsg = data.get(Constants.KEY_PUSH_MSG);

        if (TextUtils.isEmpty(notiTitle)) {
            notiTitle = getString(R.string.app_name);
        }

        intent.putExtras(extras);
        if (!isScreenOn(this)) {
            wakeLock(this);
        }
        sendNotification(this, intent, notiTitle, notiMsg);
    }

    /**
     * Puts the received message into the Android notification bar.
     *
     * @param message notification text
     */
    @SuppressLint("NewApi")
    private void sendNotification(Context context, Intent intent, String title, String message) {
        long when = System.currentTimeMillis();
        // The request code is milliseconds divided by 1000, e.g. 12,345,678 ms gives 12,345. Two
        // pushes in the same second share a code, and FLAG_UPDATE_CURRENT replaces the first one's
        // extras.
        PendingIntent contentIntent = PendingIntent.getActivity(context, (int) (when / 1000L), intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);


        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);
        notificationBuilder.setWhen(when);
        notificationBuilder.setColor(ContextCompat.getColor(context, R.color.color_1073CB));
        notificationBuilder.setSmallIcon(getNotificationIcon());
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText(message);
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setSound(defaultSoundUri);
        notificationBuilder.setContentIntent(contentIntent);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // 버전 체크, Oreo 이상인지
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "name";
            String description = "description";
            String CHANNEL_ID = "CHUNGBUK_CHANNEL";
            int importance = NotificationManager.IMPORTANCE_HIGH; //Set the importance level

            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
            mChannel.setDescription(description);
            notificationManager.createNotificationChannel(mChannel);

            notificationBuilder.setChannelId(CHANNEL_ID);
        }

        // This uses the same seconds value as the request code, so a second push within one second
        // replaces the first notification.
        notificationManager.notify((int) (when / 1000L), notificationBuilder.build());
    }

    private int getNotificationIcon() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? R.drawable.app_icon_noti : R.mipmap.ic_launcher;
    }

    private boolean isScreenOn(Context ctx) {
        PowerManager powerManager = (PowerManager) ctx.getSystemService(Context.POWER_SERVICE);

        // isInteractive exists only from API 20; older devices use isScreenOn.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            return powerManager.isInteractive();
        } else {
            return powerManager.isScreenOn();
        }
    }

    private void wakeLock(Context ctx) {
        PowerManager powerManager = (PowerManager) ctx.getSystemService(Context.POWER_SERVICE);

        final PowerManager.WakeLock wakeLock = powerManager.newWakeLock(
                PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP |
                        PowerManager.ON_AFTER_RELEASE, "");
        // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired. The lock is
        // released at once, and ON_AFTER_RELEASE keeps the screen lit a little longer.
        wakeLock.acquire(3000);
        wakeLock.release();
    }

    // 벨소리 모드이면 진동 모드로 전환
    private void changeAppRingerModeVibrate() {
        AudioManager audio = (AudioManager) getBaseContext().getSystemService(Context.AUDIO_SERVICE);
        audio.getRingerMode();

        // Only normal ringer mode switches to vibrate; silent and vibrate modes stay unchanged.
        if (AudioManager.RINGER_MODE_NORMAL == audio.getRingerMode())
            audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
    }
}
