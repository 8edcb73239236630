package com.ixraria.city.updated.util;

import com.ixraria.city.utilities.UtilityFunctions;

/**
 * Purpose    : The date formats the screens show, from the server's "yyyy-MM-dd" dates and
 *              "yyyy-MM-dd HH:mm:ss" times.
 */
public class Constants {

    public static String getStandardFormattedDate(String date) {
        return UtilityFunctions.formatDate("yyyy-MM-dd", "dd MMM yyyy", date);
    }

    public static String getStandardFormattedDateNTime(String dateTime) {
        return UtilityFunctions.formatDate("yyyy-MM-dd HH:mm:ss", "dd MMM yyyy hh:mm a", dateTime);
    }
}
