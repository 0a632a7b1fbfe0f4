/*
 * Three wheels hold offsets, not values: the year wheel's item is the year minus minYear, and the
 * month and day wheels are zero-based. setCalendarType sets the ranges and month names for the
 * chosen calendar and moves to today. setDate and getDate translate between CalendarInfo and the
 * offsets. updateDays rebuilds the day wheel whenever the month or year changes, so it always
 * matches the selected month's length.
 */
package com.libs.calendars.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.libs.calendars.CalendarInfo;
import com.libs.calendars.CalendarTypes;
import com.libs.calendars.GregorianCalendar;
import com.libs.calendars.UmmAlquraCalendar;

import java.time.YearMonth;
import java.time.chrono.HijrahChronology;
import java.time.chrono.HijrahDate;
import java.time.temporal.ChronoField;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

import sa.com.syroza.calendars.R;

/** Day, month and year wheels picking a day in the Umm al-Qura or the Gregorian calendar. */
public class DatePickerView extends LinearLayout {
	private final WheelView wvDay;
	private final WheelView wvMonth;
	private final WheelView wvYear;
	private CalendarTypes calendarType;
	/**
	 * Base added to the year wheel's item index. It is set by setCalendarType, which the
	 * constructor calls before any setDate or getDate.
	 */
	private int minYear;

	public DatePickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.view_date_picker, this, true);
		wvDay = (WheelView) findViewById(R.id.wvDay);
		wvMonth = (WheelView) findViewById(R.id.wvMonth);
		wvYear = (WheelView) findViewById(R.id.wvYear);

		NumberPicker.OnValueChangeListener listener = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				updateDays();
			}
		};
		wvMonth.setOnValueChangedListener(listener);
		wvYear.setOnValueChangedListener(listener);
		setCalendarType(CalendarTypes.UmmAlquraCalendar);
	}

	public void setCalendarType(CalendarTypes type) {
		calendarType = type;
		boolean hijri = type == CalendarTypes.UmmAlquraCalendar;
		int maxYear;
		if (hijri) {
			// Hijri years span the Hijrah chronology's own supported range, so every year on the
			// wheel can be converted.
			minYear = (int) HijrahChronology.INSTANCE.range(ChronoField.YEAR).getMinimum();
			maxYear = (int) HijrahChronology.INSTANCE.range(ChronoField.YEAR).getMaximum();
		} else {
			minYear = 1900;
			maxYear = 2100;
		}
		wvYear.setViewAdapter(new NumericWheelAdapter(getContext(), minYear, maxYear));
		wvMonth.setViewAdapter(new NumericWheelAdapter(getContext(), 1, 12));
		wvMonth.setDisplayedValues(getResources().getStringArray(hijri ? R.array.HijriMonths : R.array.Months));
		// Moves to today in the chosen calendar, so switching types discards the previous
		// selection.
		setDate(hijri ? UmmAlquraCalendar.getInstance(getContext()).getDate() : GregorianCalendar.getInstance(getContext()).getDate());
	}

	public void setDate(CalendarInfo date) {
		// For example, with minYear 1900 the day 2024-03-15 puts the year wheel on item 124, the
		// month wheel on 2 and the day wheel on 14.
		wvYear.setCurrentItem(date.getYear() - minYear);
		wvMonth.setCurrentItem(date.getMonth() - 1);
		// Rebuilds the day wheel for the new month before setting the day, so a day beyond the old
		// month's length can still be chosen.
		updateDays();
		wvDay.setCurrentItem(date.getDay() - 1);
	}

	public CalendarInfo getDate() {
		return new CalendarInfo(minYear + wvYear.getCurrentItem(), wvMonth.getCurrentItem() + 1, wvDay.getCurrentItem() + 1, calendarType);
	}

	private void updateDays() {
		int year = minYear + wvYear.getCurrentItem();
		int month = wvMonth.getCurrentItem() + 1;
		// Hijri month lengths come from HijrahDate; Gregorian ones come from YearMonth, which
		// accounts for leap years.
		int days = calendarType == CalendarTypes.UmmAlquraCalendar ? HijrahDate.of(year, month, 1).lengthOfMonth() : YearMonth.of(year, month).lengthOfMonth();
		int day = wvDay.getCurrentItem();
		wvDay.setViewAdapter(new NumericWheelAdapter(getContext(), 1, days));
		// Keeps the chosen day if it still fits. For example, going from 31 January to February
		// 2023 (28 days) clamps item 30 to 27, the 28th.
		wvDay.setCurrentItem(Math.min(day, days - 1));
	}
}
