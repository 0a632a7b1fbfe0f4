/*
 * Runs alarm-driven background work on IntentService's worker thread while a process-wide partial
 * wake lock keeps the CPU awake. Callers go through startService, which takes the lock before the
 * service starts. onStartCommand takes it again when the process lost it or the intent is being
 * redelivered, and onHandleIntent releases it once after doServiceTask finishes. If the process
 * dies before handling completes, the intent is redelivered.
 */
package sa.gov.brivetra.notification;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.Log;

import sa.gov.brivetra.healthday.HealthDayChecker;

public class WakeLockIntentService extends IntentService
{
    /**
     * Static and created lazily, so every start of this service within one process shares one
     * lock.
     */
    private static volatile PowerManager.WakeLock _lock = null;

    private synchronized static PowerManager.WakeLock getLock(Context context)
    {
        if(_lock == null)
        {
            PowerManager powerManager =
                (PowerManager)context.getSystemService(Context.POWER_SERVICE);

            _lock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                                             "sa.gov.brivetra.notification.HealthDayIntentService");

            // The lock is reference counted, so each acquire needs its own release. For example,
            // startService acquires (count 1) and onHandleIntent releases (count 0).
            _lock.setReferenceCounted(true);
        }

        return _lock;
    }

    public WakeLockIntentService()
    {
        super("HealthDayIntentService");

        setIntentRedelivery(true);
    }

    public static void startService(Context context, Intent intent)
    {
        getLock(context.getApplicationContext()).acquire();

        context.startService(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        PowerManager.WakeLock lock = getLock(getApplicationContext());

        // Re-acquire when the lock was lost or the intent is being redelivered
        if(!lock.isHeld() || (flags & START_FLAG_REDELIVERY) != 0)
            lock.acquire();

        super.onStartCommand(intent, flags, startId);

        // Tells the system to deliver this intent again if the process is killed before handling
        // ends.
        return START_REDELIVER_INTENT;
    }

    @Override
    protected final void onHandleIntent(Intent intent)
    {
        try
        {
            // A missing extra defaults to 0, which is HEALTH_DAY_ALARM_CODE.
            int code = intent.getIntExtra("code", 0);

            doServiceTask(code);
        }
        finally
        {
            PowerManager.WakeLock lock = getLock(getApplicationContext());

            if(lock.isHeld())
                lock.release();
        }
    }

    protected void doServiceTask(final int code)
    {
        Log.v("HealthDayIntentService", "Service started ...");

        // Any other code does nothing, but the finally block above still releases the lock.
        if(code == AlarmScheduler.HEALTH_DAY_ALARM_CODE)
        {
            try
            {
                HealthDayChecker checker = new HealthDayChecker(getApplicationContext());

                checker.check();
            }
            catch(Exception e)
            {
                // The failure is only logged, so nothing escapes into IntentService.
                Log.e("HealthDayIntentService", "Health day check failed", e);
            }
        }
    }
}
