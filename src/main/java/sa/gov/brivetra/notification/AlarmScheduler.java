/*
 * Schedules and cancels the repeating wake-up alarm that broadcasts to AlarmReceiver with a "code"
 * extra naming the job. Start and stop build the same broadcast PendingIntent, with the same
 * receiver class and request code, so stopAlarm cancels exactly what startAlarm registered.
 * startService is the one-time entry point: it stores a first-run flag and schedules the
 * health-day alarm only on that first call. The optional toast confirms the change to the user,
 * while background callers pass false and stay silent.
 */
package sa.gov.brivetra.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import sa.gov.brivetra.R;
import sa.gov.brivetra.commons.utils.Settings;

public class AlarmScheduler
{
    /**
     * Serves as both the PendingIntent request code and the "code" extra. WakeLockIntentService
     * compares against it and also treats a missing extra as 0, which equals this value.
     */
    static final int HEALTH_DAY_ALARM_CODE = 0;

    /**
     * 13 hours in milliseconds: 13 × 60 × 60 × 1000 = 46,800,000.
     */
    public static final long ALARM_INTERVAL = 13 * 60 * 60 * 1000;
    /**
     * Delay before the first firing: 10 seconds (10,000 ms) after scheduling.
     */
    public static final long FIRST_ALARM = 10 * 1000;
    
    private static void startAlarm(Context context,
                                   int code,
                                   boolean showMessage,
                                   int msgResID)
    {
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra("code", code);

        // FLAG_UPDATE_CURRENT reuses an existing PendingIntent for this request code and
        // overwrites its extras, so a repeated start replaces the alarm instead of adding a second
        // one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, code,
                                                                 intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP wakes the device; the alarm first fires at now + 10 s and then every 13 h.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + FIRST_ALARM, ALARM_INTERVAL, pendingIntent);

        if(showMessage)
            Toast.makeText(context, context.getString(msgResID),
                           Toast.LENGTH_SHORT).show();
    }

    private static void stopAlarm(Context context,
                                  int code,
                                  boolean showMessage,
                                  int msgResID)
    {
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra("code", code);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, code,
                                                                 intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);

        if(showMessage)
            Toast.makeText(context, context.getString(msgResID),
                           Toast.LENGTH_SHORT).show();
    }

    public static void startHealthDayAlarm(Context context, boolean showMessage)
    {
        startAlarm(context, HEALTH_DAY_ALARM_CODE, showMessage,
                   R.string.notification_start);
    }

    public static void stopHealthDayAlarm(Context context, boolean showMessage)
    {
        stopAlarm(context, HEALTH_DAY_ALARM_CODE, showMessage,
                  R.string.notification_end);
    }

    public static void startService(Context context)
    {
        boolean _first_notification_run = Settings.getBooleanValue(context, "first_notification_run", false);

        if(!_first_notification_run)
        {
            // The flag is set before the preference is read, so later calls do nothing even if
            // auto-notification was off on the first run.
            Settings.setBooleanValue(context, "first_notification_run", true);

            boolean _on_auto_notification = Settings.getBooleanValue(context,
                                                                     "pref_auto_notification",
                                                                     true);

            if(_on_auto_notification)
                startHealthDayAlarm(context, false);
        }
    }
}
