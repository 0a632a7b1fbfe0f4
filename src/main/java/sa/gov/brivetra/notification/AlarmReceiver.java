package sa.gov.brivetra.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import sa.gov.brivetra.commons.utils.Settings;

public class AlarmReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // BootReceiver re-arms the alarm whatever the setting says, so a turned-off box is honoured here.
        if (!Settings.getBooleanValue(context, "pref_auto_notification", true))
            return;

        Intent serviceIntent = new Intent(context, WakeLockIntentService.class);
        serviceIntent.putExtra("code", intent.getIntExtra("code", 0));

        WakeLockIntentService.startService(context, serviceIntent);
    }
}
