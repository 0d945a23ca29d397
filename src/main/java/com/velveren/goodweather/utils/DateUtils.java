/*
 * Formats dates as text using the default locale and time zone.
 */
package com.velveren.goodweather.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    public static String getCurrentDate(){
        SimpleDateFormat fmtOut = new SimpleDateFormat("dd MMMM yyyy");
        return "Today, " + fmtOut.format(new Date());
    }

    public static String getDay(long unixSeconds){
        SimpleDateFormat formatOut = new SimpleDateFormat("EEEE");
        // Date takes milliseconds, so 1500 seconds becomes 1500000 ms before formatting.
        return formatOut.format(new Date(unixSeconds * 1000L));
    }
}
