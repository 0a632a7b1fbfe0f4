/*
 * Builds two modal pickers. The year dialog shows a wheel of Umm al-Qura years from the start year
 * to the current one and writes the chosen year back into the given text view. The date dialog
 * shows a date in the calendar chosen in settings, converting a Gregorian Java date into it for
 * display. It converts the picked date back to a Java date for the callback. Every dismissal
 * without OK reports onNegative.
 */
package sa.gov.brivetra.commons;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.libs.calendars.CalendarBase;
import com.libs.calendars.CalendarInfo;
import com.libs.calendars.CalendarTypes;
import com.libs.calendars.GregorianCalendar;
import com.libs.calendars.UmmAlquraCalendar;
import com.libs.calendars.views.DatePickerView;

import java.util.Date;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

import sa.gov.brivetra.R;
import sa.gov.brivetra.commons.utils.DateUtil;
import sa.gov.brivetra.commons.utils.Settings;

public class Dialog {
    /**
     * The view must be a TextView holding either the SelectItem string or a year number; other
     * text makes parseInt throw.
     */
    public static void showHiriYearDialog(final Context context, final View view) {
        int currentYear = Integer.valueOf(DateUtil.getUmmAlquraCurrentYear(context));
        final TextView tvYear = (TextView) view;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View wheelLayout = inflater.inflate(R.layout.dialog_hijri_wheell, null);

        final WheelView wheel = (WheelView) wheelLayout.findViewById(R.id.wheel);

        // Wheel items are numbered from 0. Example: if the current year is 1445, items 0 to 35
        // cover 1410 to 1445.
        NumericWheelAdapter adapter = new NumericWheelAdapter(context, Constant.StartUmmAlquraYear, currentYear);
        adapter.setItemResource(R.layout.adapter_wheel_item);
        adapter.setItemTextResource(R.id.tvWheelItem);
        wheel.setViewAdapter(adapter);

        if (tvYear.getText().equals(context.getString(R.string.SelectItem))) {
            // With no year chosen yet, the wheel starts on the current year, its last item.
            wheel.setCurrentItem(currentYear - Constant.StartUmmAlquraYear);
        } else {
            // Example: text "1430" selects item 20.
            wheel.setCurrentItem(Integer.parseInt(tvYear.getText().toString()) - Constant.StartUmmAlquraYear);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.select_hijri_year));
        builder.setView(wheelLayout);

        builder.setPositiveButton(R.string.Ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Item 20 maps back to 1410 + 20 = 1430.
                int res = wheel.getCurrentItem() + Constant.StartUmmAlquraYear;
                tvYear.setText(String.valueOf(res));
            }
        });
        builder.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    public static void showDatePickerDialog(final Context context, int titleResourceId, Date oldDate, boolean showCancel, final DatePickerResult callback) {
        final DatePickerView datePickerView = new DatePickerView(context, null);
        datePickerView.setGravity(Gravity.CENTER);

        // Setting value 1, also the default, means Umm al-Qura; any other number means Gregorian,
        // and non-numeric text makes valueOf throw.
        int prefCalendar = Integer.valueOf(Settings.getValue(context, "pref_app_date", "1"));

        if (prefCalendar == 1) {
            datePickerView.setCalendarType(CalendarTypes.UmmAlquraCalendar);
        } else {
            datePickerView.setCalendarType(CalendarTypes.GergoCalendar);
        }

        if (oldDate != null) {
            // The date is always read as Gregorian first and converted only when Umm al-Qura is
            // preferred; a null date leaves the picker's own default.
            CalendarInfo cal = GregorianCalendar.getInstance(context).convertFromJavaDateToCalendar(oldDate);
            if (prefCalendar == 1) {
                cal = UmmAlquraCalendar.getInstance(context).convertFromGregorianCalendarToThis(cal);
            }
            datePickerView.setDate(cal);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(titleResourceId));
        builder.setView(datePickerView);

        builder.setPositiveButton(R.string.Ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The picked date may be in either calendar, so it is wrapped in its own calendar,
                // converted to Gregorian and then to a Java date.
                CalendarInfo calendarInfo = datePickerView.getDate();
                Date date = GregorianCalendar.getInstance(context).convertFromCalendarToJavaDate(
                            GregorianCalendar.getInstance(context).convertFromInputToThis(
                            CalendarBase.getInstance(context, calendarInfo)));
                callback.onPositive(date);
            }
        });

        if (showCancel) {
            builder.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // dialog.cancel() fires the OnCancelListener below, which reports onNegative.
                    dialog.cancel();
                }
            });
        }
        // Cancel is also reached by the back key, so onNegative fires even when no Cancel button
        // is shown.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                callback.onNegative();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /** Listener interface for this module to be used with. */
    public interface DatePickerResult {
        /** Called with the picked date when the dialog is confirmed */
        void onPositive(Date date);
        /**
         * Called from the cancel listener whenever the dialog closes without OK.
         */
        void onNegative();
    }
}
