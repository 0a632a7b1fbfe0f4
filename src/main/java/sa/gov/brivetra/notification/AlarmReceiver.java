/*
 * Forwards each alarm broadcast to WakeLockIntentService, copying only the "code" extra; an intent
 * without that extra sends 0.
 */
package sa.gov.brivetra.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        Intent serviceIntent = new Intent(context, WakeLockIntentService.class);
        serviceIntent.putExtra("code", intent.getIntExtra("code", 0));

        WakeLockIntentService.startService(context, serviceIntent);
    }
}
