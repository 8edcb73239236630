/*
 * Builds the list of pickable calendar days from a start date up to a maximum timestamp, one day
 * at a time. Weekdays are excluded by a numeric rule, then days matching a JSON list of leave
 * dates are removed. getValidDate then picks the earliest remaining day, or null when none remain.
 */
package com.ixraria.city.utilities;

import android.text.format.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class CustomCalendarDateClass {

    private final SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat displayDateFormat = new SimpleDateFormat("dd MMM yyyy");

    /**
     * Advances the caller's cal in place, so it ends past maxDate. Codes in cannot_select: 1 drops
     * Saturdays, 2 drops Sundays, 3 drops Fridays and Saturdays, 4 drops Saturdays and Sundays;
     * empty or any other number keeps every day. A non-numeric string throws
     * NumberFormatException. Example: start on a Friday, maxDate the next Monday, code 4 returns
     * Friday and Monday. Each leaveDate element needs a "date" field in yyyy-MM-dd form.
     */
    public Calendar[] getCalendarSelectableDates(Calendar cal, long maxDate,
                                                 String cannot_select, JSONArray leaveDate) {
        int day_excluded = 0;
        List<Calendar> dates = new LinkedList<Calendar>();

        if (!cannot_select.equals("")) {
            day_excluded = Integer.parseInt(cannot_select);
        }

        while (cal.getTimeInMillis() <= maxDate) {

            if (day_excluded == 1) {
                if (cal.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY) {
                    // A fresh Calendar copy is stored because cal itself keeps moving forward.
                    Calendar newDate = Calendar.getInstance();
                    newDate.setTimeInMillis(cal.getTimeInMillis());
                    dates.add(newDate);
                }
            } else if (day_excluded == 2) {
                if (cal.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
                    Calendar newDate = Calendar.getInstance();
                    newDate.setTimeInMillis(cal.getTimeInMillis());
                    dates.add(newDate);
                }
            } else if (day_excluded == 3) {
                if ((cal.get(Calendar.DAY_OF_WEEK) != Calendar.FRIDAY)
                        && (cal.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY)) {
                    Calendar newDate = Calendar.getInstance();
                    newDate.setTimeInMillis(cal.getTimeInMillis());
                    dates.add(newDate);
                }

            } else if (day_excluded == 4) {

                if ((cal.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY)
                        && (cal.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY)) {

                    Calendar newDate = Calendar.getInstance();
                    newDate.setTimeInMillis(cal.getTimeInMillis());

                    String date = isoDateFormat.format(newDate.getTime());
                    dates.add(newDate);

                    Log.d("date", date);
                    Log.d("dateval", String.valueOf(newDate));
                }

            } else {
                Calendar newDate = Calendar.getInstance();
                newDate.setTimeInMillis(cal.getTimeInMillis());
                dates.add(newDate);
            }

            // Steps by a fixed 24 hours of milliseconds rather than by calendar day.
            cal.setTimeInMillis(cal.getTimeInMillis() + DateUtils.DAY_IN_MILLIS);
        }

        // Drop leave dates that fall within the range
        for (int i = 0; i < leaveDate.length(); i++) {
            Calendar newDate = Calendar.getInstance();
            try {
                String date = leaveDate.getJSONObject(i).getString("date");
                Date dDate = isoDateFormat.parse(date);

                newDate.setTime(isoDateFormat.parse(date));
                long time = newDate.getTimeInMillis();

                // Leave dates after maxDate cannot match any listed day, so they are skipped.
                if (time <= maxDate) {
                    newDate.setTimeInMillis(time);

                    for (int j = 0; j < dates.size(); j++) {
                        // Formatting then parsing strips the time of day, so the comparison is by
                        // date only.
                        if (dDate.equals(isoDateFormat
                                .parse(isoDateFormat.format(dates.get(j)
                                        .getTime())))) {
                            dates.remove(j);
                        }
                    }
                }

            } catch (ParseException e) {

                e.printStackTrace();

            } catch (JSONException e) {

                e.printStackTrace();
            }
        }

        Calendar[] allDates = new Calendar[dates.size()];
        for (int i = 0; i < allDates.length; i++) {
            allDates[i] = dates.get(i);
        }

        return allDates;
    }

    /**
     * Returns the first entry, which is the earliest since dates are added in order. Returns null
     * for a null or empty array.
     */
    public Calendar getValidDate(Calendar[] dates) {
        if ((dates != null) && (dates.length > 0)) {
            return dates[0];
        }
        return null;
    }

}
