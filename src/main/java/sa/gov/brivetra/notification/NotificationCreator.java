/*
 * Turns a bundle of notification data into a system notification; tapping it opens MainActivity
 * with extras that say what to show. The bundle's flags pick at most one detail route, health-day
 * or vaccination, and the matching values are copied onto the launch intent. One random number
 * serves as both the notification id and the PendingIntent request code.
 */
package sa.gov.brivetra.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import sa.gov.brivetra.R;
import sa.gov.brivetra.main.MainActivity;

public class NotificationCreator
{
    public static void create(Context context, Bundle bundle)
    {
        // A missing title or body falls back to an empty string rather than null.
        String title = bundle.getString("NotificationTitle", "");
        String body = bundle.getString("NotificationBody", "");

        Intent notificationIntent = new Intent(context, MainActivity.class);

        notificationIntent.putExtra("NewNotification", true);

        // Health-day wins if both flags are set; with neither flag, only NewNotification is sent.
        if(bundle.getBoolean("StartHealthDayDetails", false))
        {
            notificationIntent.putExtra("StartHealthDayDetails", true);
            notificationIntent.putExtra("Description", bundle.getString("Description"));
            notificationIntent.putExtra("NotificationTitle", bundle.getString("NotificationTitle"));
        }
        else if(bundle.getBoolean("StartVaccinationDayDetails", false))
        {
            notificationIntent.putExtra("StartVaccinationDayDetails", true);
            notificationIntent.putExtra("childId", bundle.getInt("childId"));
            notificationIntent.putExtra("groupId", bundle.getInt("groupId"));
        }

        // Math.random() is in [0,1), so the result is 0 to 999; for example 0.4567 × 1000 = 456.7
        // casts to 456. Two calls that draw the same number share a request code and a
        // notification slot, and the later call replaces the earlier one.
        int notification_id = (int)(Math.random() * 1000);

        // Brings an existing MainActivity to the top; if it is already on top, the intent is
        // delivered to it instead of creating another instance.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent intent = PendingIntent.getActivity(context, notification_id,
                                                         notificationIntent,
                                                         PendingIntent.FLAG_UPDATE_CURRENT);

        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        Notification note = new NotificationCompat.Builder(context).
                setContentTitle(title).
                setContentText(body).
                setContentIntent(intent).
                setSmallIcon(R.drawable.ic_moh).
                setLights(Color.YELLOW, 1, 2).
                setAutoCancel(true).
                setSound(sound).
                getNotification();

        NotificationManager notificationManager =
            (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(notification_id, note);
    }
}
