package sa.gov.brivetra.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Create all your repeating alarms here
        AlarmScheduler.startHealthDayAlarm(context, false);
    }
}
