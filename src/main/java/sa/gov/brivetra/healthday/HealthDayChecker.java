/*
 * Sends at most one batch of health-day notifications per calendar day. check first reads the last
 * notification date from NotificationLogDAO and stops if it falls on today. Otherwise it fetches
 * the health days for the current Umm al-Qura year in the app's language, keeps those whose start
 * date falls on today, and posts one notification for each. Every notification sent writes the
 * current time to the log, so later checks on the same day stop at the first step. Exceptions from
 * the service or the log go to the caller.
 */
package sa.gov.brivetra.healthday;

import android.content.Context;
import android.os.Bundle;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import sa.gov.brivetra.commons.utils.DateUtil;
import sa.gov.brivetra.commons.utils.Locale;
import sa.gov.brivetra.notification.NotificationCreator;
import sa.gov.brivetra.notification.NotificationLogDAO;

public class HealthDayChecker
{
    private Context _appContext;

    public HealthDayChecker(Context context)
    {
        _appContext = context;
    }

    public void check() throws Exception
    {
        // The day test compares only year, month and day, so any time earlier today counts as
        // already sent.
        if (!isNotificationAlreadySend())
        {
            // get health days from web service
            HealthDaysWebService svc = new HealthDaysWebService(DateUtil.getUmmAlquraCurrentYear(_appContext), Locale.getCurrentLanguage(_appContext));
            // A null result, such as a failed call, ends the check without notifying and without
            // logging a date.
            Object object = svc.call();
            List<HealthDayInfo> list = null;
            if (object != null)
            {
                list = (List<HealthDayInfo>) object;
                // extract today health days from all days
                List<HealthDayInfo> todayHealthDay = this.getTodayHealthDays(list);

                // If no health day starts today, nothing is sent and no date is logged, so the
                // next check fetches the list again.
                if (todayHealthDay.size() >= 1)
                {
                    // health day after filter from today
                    for (HealthDayInfo healthDay : todayHealthDay)
                    {
                        // send notifications separately
                        sendNotification(healthDay);
                    }
                }
            }
        }

    }

    /**
     * Only the start date is compared with today. A health day that spans several days is
     * therefore selected only on its first day.
     */
    private List<HealthDayInfo> getTodayHealthDays(List<HealthDayInfo> allDays)
    {
        List<HealthDayInfo> list = new ArrayList<HealthDayInfo>();
        SimpleDate currentDate = getDate(Calendar.getInstance());
        for (HealthDayInfo healthDay : allDays)
        {
            Calendar healthDayStartCal = Calendar.getInstance();
            healthDayStartCal.setTime(healthDay.getStartDate());
            Calendar healthDayEndCal = Calendar.getInstance();
            healthDayEndCal.setTime(healthDay.getEndDate());
            SimpleDate healthDateStart = getDate(healthDayStartCal);
            SimpleDate healthDateEnd = getDate(healthDayEndCal);

            if (isCurrentDateEqualDate(currentDate,healthDateStart))
            {
                list.add(healthDay);
            }
        }
        return list;
    }

    private boolean isCurrentDateWithinHealthDayRange(SimpleDate currentDate, SimpleDate healthStart, SimpleDate healthEnd)
    {
        return (currentDate.mDay >= healthStart.mDay && currentDate.mDay <= healthEnd.mDay)
                && (currentDate.mMonth >= healthStart.mMonth && currentDate.mMonth <= healthEnd.mMonth)
                && (currentDate.mYear >= healthStart.mYear && currentDate.mYear <= healthEnd.mYear);
    }

    private boolean isCurrentDateEqualDate(SimpleDate currentDate, SimpleDate date)
    {
        return (currentDate.mDay == date.mDay) && (currentDate.mMonth == date.mMonth) && (currentDate.mYear == date.mYear);
    }

    /**
     * Returns false when no date has been logged. Otherwise it reduces both the logged date and
     * now to year, month and day and compares them.
     */
    private boolean isNotificationAlreadySend() throws ParseException
    {
        boolean alreadySent = false;
        Date notificationDate = NotificationLogDAO.getInstance(_appContext).getNotificationDate();

        if (notificationDate != null)
        {
            SimpleDate currentDate = getDate(Calendar.getInstance());
            Calendar notificationCalendar = Calendar.getInstance();
            notificationCalendar.setTime(notificationDate);
            SimpleDate simpleNotificationDate = getDate(notificationCalendar);

            // check equality
            if (isCurrentDateEqualDate(currentDate, simpleNotificationDate))
            {
                alreadySent = true;
            }

        }
        return alreadySent;
    }

    private void sendNotification(HealthDayInfo healthDay) throws ParseException
    {
        Bundle bundle = new Bundle();
        bundle.putBoolean("StartHealthDayDetails", true);
        bundle.putString("NotificationTitle", healthDay.getTitle());
        bundle.putString("Description", healthDay.getDescription());

        NotificationCreator.create(_appContext, bundle);

        Calendar cal = Calendar.getInstance();
        // The current time is logged after each notification, so several health days starting on
        // the same day each log it.
        NotificationLogDAO.getInstance(_appContext).insertNotificationDate(cal.getTime());
    }

    /**
     * The fields come straight from Calendar, so mMonth is zero-based: the fifth day of the third
     * month gives mMonth 2 and mDay 5. This is harmless because SimpleDate values are only
     * compared with other SimpleDate values.
     */
    private SimpleDate getDate(Calendar calendar)
    {
        SimpleDate date = new SimpleDate();
        date.mYear = calendar.get(Calendar.YEAR);
        date.mMonth = calendar.get(Calendar.MONTH);
        date.mDay = calendar.get(Calendar.DAY_OF_MONTH);
        return date;
    }

    /**
     * Holds a calendar day with no time of day, so that two moments can be compared by date alone.
     */
    class SimpleDate
    {
        public int mDay;
        public int mMonth;
        public int mYear;
    }

}
