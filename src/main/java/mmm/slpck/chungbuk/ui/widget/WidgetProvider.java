/*
 * Turns each home-screen widget into a launcher. onUpdate binds a click on the widget image to a
 * broadcast with a custom action aimed back at this provider. onReceive answers that broadcast by
 * opening an activity chosen from the stored auto-login flag: with auto-login on it opens
 * WidgetActivity in its own task, and otherwise it opens IntroActivity as the root of a cleared
 * task.
 */
package mmm.slpck.chungbuk.ui.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import mmm.slpck.chungbuk.R;
import mmm.slpck.chungbuk.common.Constants;
import mmm.slpck.chungbuk.preference.Preference;
import mmm.slpck.chungbuk.ui.common.WidgetActivity;
import mmm.slpck.chungbuk.ui.main.IntroActivity;
import mmm.slpck.chungbuk.util.CLog;

public class WidgetProvider extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        CLog.debug("onUpdate()");

        for (int i = 0; i < appWidgetIds.length; i++) {
            Intent intent = new Intent(context, WidgetProvider.class);
            intent.setAction(Constants.ACTION_ID_CARD_WIDGET);

            RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget);
            // Request code 0 and the same intent are used for every widget id, so all instances
            // share one PendingIntent and fire the same action.
            rv.setOnClickPendingIntent(R.id.iv_widget, PendingIntent.getBroadcast(context, 0, intent, 0));
            appWidgetManager.updateAppWidget(appWidgetIds[i], rv);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Calling super first keeps the standard widget broadcasts routed to onUpdate and the
        // other callbacks; only the custom action is handled below.
        super.onReceive(context, intent);
        final String action = intent.getAction();
        CLog.debug("onReceive() : action " + action);

        if (Constants.ACTION_ID_CARD_WIDGET.equals(action)) {
            Preference preference = Preference.getInstance(context);
            boolean isAutoLogin = preference.isAutoLoginStatus();
            Intent actionIntent;

            if (isAutoLogin) {
                actionIntent = new Intent(context, WidgetActivity.class);
                // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a receiver
                // context; with MULTIPLE_TASK each tap gets a fresh task, kept out of recents.
                actionIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                        | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

            } else {
                actionIntent = new Intent(context, IntroActivity.class);
                // CLEAR_TASK together with NEW_TASK removes any existing task so the intro screen
                // starts as its root.
                actionIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }

            context.startActivity(actionIntent);
        }
    }
}
