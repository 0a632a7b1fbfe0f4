/*
 * Registers the health-day repeating alarm again when this broadcast arrives, because AlarmManager
 * alarms do not survive a reboot; the preference defaults to on, as in the first-run path.
 */
package sa.gov.brivetra.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import sa.gov.brivetra.commons.utils.Settings;

public class BootReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Create all your repeating alarms here, as long as health-day notifications are on
        if(Settings.getBooleanValue(context, "pref_auto_notification", true))
            AlarmScheduler.startHealthDayAlarm(context, false);
    }
}
