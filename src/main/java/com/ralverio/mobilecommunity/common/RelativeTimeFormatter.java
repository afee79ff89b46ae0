/*
 * Turns a millisecond timestamp into display text relative to the current time. formatRelative
 * builds a formatter and calls formatTimestamp. That method stores fresh now and target calendars
 * in fields, categorize turns their gap into a TimeCategory, and a format method per category
 * builds text from string resources or from the target's clock time. The now and target fields are
 * reassigned at the start of each formatTimestamp call, and categorize and the format methods read
 * them, so those methods must only run after that assignment. The 12- or 24-hour clock is chosen
 * once, at construction, from the device setting.
 */
package com.ralverio.mobilecommunity.common;

import android.content.Context;
import android.provider.Settings;
import android.text.format.DateUtils;

import com.ralverio.mobilecommunity.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.LocalDate;

/**
 * Formats timestamps as texts relative to the current time.
 */
public class RelativeTimeFormatter {
	/**
	 * Result of compareDateTimes: where the first argument lies in time relative to the second.
	 */
	public enum TimeOrder {
		NEWER, SAME, OLDER
	}

	private Context context;
	private RegionDateFormats.HourFormat clockFormat;
	/**
	 * Added to every timestamp before it is compared or formatted; the constructor sets it to 0.
	 */
	private long timeOffsetMillis;

	/**
	 * Per-call state: both are overwritten by each formatTimestamp call and read by categorize and
	 * the format methods.
	 */
	private Calendar now;
	private Calendar target;

	public RelativeTimeFormatter(final Context context) {
		this.context = context;
		this.clockFormat = android.text.format.DateFormat.is24HourFormat(this.context) ? RegionDateFormats.HourFormat.HOUR_24 : RegionDateFormats.HourFormat.HOUR_12;
		this.timeOffsetMillis = 0;
	}

	public static String formatRelative(final Context context, long timestamp) {
		return new RelativeTimeFormatter(context).formatTimestamp(timestamp);
	}

	/**
	 * Returns OLDER when either argument is null, and also for any compareTo result other than -1,
	 * 0 or 1. For example, a date1 one hour after date2 gives 1 and so NEWER.
	 */
	public static TimeOrder compareDateTimes(final DateTime date1, final DateTime date2) {
		TimeOrder result = TimeOrder.OLDER;
		if (date1 != null && date2 != null) {
			switch (date1.compareTo(date2)) {
				case -1:
					result = TimeOrder.OLDER;
					break;

				case 0:
					result = TimeOrder.SAME;
					break;

				case 1:
					result = TimeOrder.NEWER;
					break;
			}
		}
		return result;
	}

	private String formatTimestamp(final long timestamp) {
		now = Calendar.getInstance();
		target = Calendar.getInstance();
		target.setTimeInMillis(timeOffsetMillis + timestamp);
		TimeCategory category = categorize();

		switch (category) {
			case JUST_NOW:
				return getJustNowText();

			case VARIABLE_MINUTES_AGO:
				return formatMinutesAgo();

			case ONE_HOUR_AGO:
				return formatOneHourAgo();

			case VARIABLE_HOURS_AGO:
				return formatHoursAgo();

			case TODAY_VARIABLE:
				return formatToday();

			// These categories reach the default branch of formatByCategory, which prints the
			// date.
			case FUTURE_TIME_VARIABLE:
			case TIME_VARIABLE:
			default:
				return formatByCategory(category);
		}
	}

	private String formatByCategory(TimeCategory category) {
		switch (category) {
			case YESTERDAY_VARIABLE:
				return formatYesterday();

			case SUNDAY_VARIABLE:
				return formatSunday();

			case MONDAY_VARIABLE:
				return formatMonday();

			case TUESDAY_VARIABLE:
				return formatTuesday();

			case WEDNESDAY_VARIABLE:
				return formatWednesday();

			case THURSDAY_VARIABLE:
				return formatThursday();

			case FRIDAY_VARIABLE:
				return formatFriday();

			case SATURDAY_VARIABLE:
				return formatSaturday();

			default:
				return formatDate();
		}
	}

	/**
	 * Integer division truncates toward zero, so each unit counts only whole units. For example, a
	 * gap of 90 minutes gives seconds 5400, minutes 90 and hours 1, which is ONE_HOUR_AGO. A gap
	 * of 3 hours gives VARIABLE_HOURS_AGO. Day-based categories apply only from 5 hours on.
	 */
	private TimeCategory categorize() {
		long delta = now.getTimeInMillis() - target.getTimeInMillis();
		long seconds = delta / 1000;
		long hours = seconds / 3600;
		long minutes = seconds / 60;
		TimeCategory category;

		if (seconds >= 0) {
			if (minutes < 2) {
				category = TimeCategory.JUST_NOW;
			} else if (minutes < 60) {
				category = TimeCategory.VARIABLE_MINUTES_AGO;
			} else {
				if (hours < 2) {
					category = TimeCategory.ONE_HOUR_AGO;
				} else if (hours < 5) {
					category = TimeCategory.VARIABLE_HOURS_AGO;
				} else {
					// Counts calendar days between the local dates, including leap years. For
					// example, 1 Jan against 31 Dec of the previous year gives 1, which is yesterday.
					long day = Days.daysBetween(new LocalDate(target.getTimeInMillis()), new LocalDate(now.getTimeInMillis())).getDays();
					// A day count of 0 means the same local date, and 1 means yesterday. From 2 to
					// 6 the target's weekday is named, and from 7 on the date is printed.
					if (day < 1) {
						category = TimeCategory.TODAY_VARIABLE;
					} else if (day < 2) {
						category = TimeCategory.YESTERDAY_VARIABLE;
					} else if (day < 7) {
						switch (target.get(Calendar.DAY_OF_WEEK)) {
							case Calendar.SUNDAY:
								category = TimeCategory.SUNDAY_VARIABLE;
								break;

							case Calendar.MONDAY:
								category = TimeCategory.MONDAY_VARIABLE;
								break;

							case Calendar.TUESDAY:
								category = TimeCategory.TUESDAY_VARIABLE;
								break;

							case Calendar.WEDNESDAY:
								category = TimeCategory.WEDNESDAY_VARIABLE;
								break;

							case Calendar.THURSDAY:
								category = TimeCategory.THURSDAY_VARIABLE;
								break;

							case Calendar.FRIDAY:
								category = TimeCategory.FRIDAY_VARIABLE;
								break;

							case Calendar.SATURDAY:
								category = TimeCategory.SATURDAY_VARIABLE;
								break;

							default:
								category = TimeCategory.TIME_VARIABLE;
								break;
						}
					} else {
						category = TimeCategory.TIME_VARIABLE;
					}
				}
			}
		} else if (minutes > -1) {
			category = TimeCategory.JUST_NOW;
		} else {
			category = TimeCategory.FUTURE_TIME_VARIABLE;
		}
		return category;
	}

	private String formatDate() {
		// When the system date-format setting is present, the localized pattern of the context's
		// date format is applied. Otherwise a numeric date without the year is produced.
		if (Settings.System.getString(context.getContentResolver(), Settings.System.DATE_FORMAT) != null) {
			SimpleDateFormat sdf = (SimpleDateFormat) android.text.format.DateFormat.getDateFormat(context.getApplicationContext());
			String DATE_FORMAT = sdf.toLocalizedPattern();
			return android.text.format.DateFormat.format(DATE_FORMAT, target.getTimeInMillis()).toString();
		}
		return DateUtils.formatDateTime(context, target.getTimeInMillis(), DateUtils.FORMAT_NUMERIC_DATE | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR);
	}

	private String getJustNowText() {
		String just_now = context.getString(R.string.post_time_just_now);
		return just_now;
	}

	private String formatMinutesAgo() {

		// Both times are truncated to whole seconds before subtracting. categorize sends only gaps
		// of 2 to 59 minutes here, so the modulo leaves the value unchanged. For example, 14
		// minutes 59 seconds prints 14.
		long delta = ((now.getTimeInMillis() / 1000) - (target.getTimeInMillis() / 1000)) / 60;
		long minute = delta % 60;
		String text = context.getString(R.string.post_time_minute_ago);
		return String.format(text, String.valueOf(minute));
	}

	private String formatOneHourAgo() {

		// Only gaps of 60 to 119 minutes arrive here, so hour is always 1. The same resource as
		// formatHoursAgo fills in the number.
		long delta = ((now.getTimeInMillis() / 1000) - (target.getTimeInMillis() / 1000)) / 60 / 60;
		long hour = delta % 24;
		String text = context.getString(R.string.post_time_hour_ago);
		return String.format(text, String.valueOf(hour));
	}

	private String formatHoursAgo() {

		// categorize sends gaps of 2 to 4 whole hours here, which are below 24, so the modulo has
		// no effect.
		long delta = ((now.getTimeInMillis() / 1000) - (target.getTimeInMillis() / 1000)) / 60 / 60;
		long hour = delta % 24;
		String text = context.getString(R.string.post_time_hour_ago);
		return String.format(text, String.valueOf(hour));
	}

	private String formatToday() {
		return formatTimeOfDay();
	}

	private String formatYesterday() {
		String hour_24 = context.getString(R.string.m_hour_24_setting_yesterday);
		return hour_24;
	}

	private String formatSunday() {
		String sunday = context.getString(R.string.post_time_sunday);
		return sunday;
	}

	private String formatMonday() {
		String monday = context.getString(R.string.post_time_monday);
		return monday;
	}

	private String formatTuesday() {
		String tuesday = context.getString(R.string.post_time_tuesday);
		return tuesday;
	}

	private String formatWednesday() {
		String wednesday = context.getString(R.string.operator_9);
		return wednesday;
	}

	private String formatThursday() {
		String thursday = context.getString(R.string.post_time_thursday);
		return thursday;
	}

	private String formatFriday() {
		String friday = context.getString(R.string.operator_0);
		return friday;
	}

	private String formatSaturday() {
		String saturday = context.getString(R.string.m_post_time_saturday);
		return saturday;
	}

	/**
	 * In 24-hour mode the hour is unpadded and the minute is zero-padded, giving for example 9:05.
	 * Calendar.HOUR runs from 0 to 11, so 12:05 in the afternoon becomes 0:05 and is passed into
	 * the PM resource.
	 */
	private String formatTimeOfDay() {
		String timestamp;
		if (clockFormat == RegionDateFormats.HourFormat.HOUR_24) {
			timestamp = String.format(Locale.getDefault(), "%1$d", target.get(Calendar.HOUR_OF_DAY)) + ":" + String.format(Locale.getDefault(), "%1$02d", target.get(Calendar.MINUTE));
		} else {
			String time12Hour = String.format(Locale.getDefault(), "%1$d", target.get(Calendar.HOUR)) + ":" + String.format(Locale.getDefault(), "%1$02d", target.get(Calendar.MINUTE));
			timestamp = String.format((target.get(Calendar.AM_PM) == Calendar.AM) ? context.getString(R.string.m_post_time_am) : context.getString(R.string.m_post_time_pm), time12Hour);
		}
		return timestamp;
	}

	/**
	 * Categories produced by categorize. The day-of-week values are used only for targets 2 to 6
	 * calendar days back.
	 */
	private enum TimeCategory {
		FUTURE_TIME_VARIABLE, JUST_NOW, VARIABLE_MINUTES_AGO, ONE_HOUR_AGO, VARIABLE_HOURS_AGO, TODAY_VARIABLE, YESTERDAY_VARIABLE, SUNDAY_VARIABLE, MONDAY_VARIABLE, TUESDAY_VARIABLE, WEDNESDAY_VARIABLE, THURSDAY_VARIABLE, FRIDAY_VARIABLE, SATURDAY_VARIABLE, TIME_VARIABLE
	}
}
