/*
 * Converts a Kelvin reading to a whole-number string with a degree sign and unit letter, rounding
 * with Math.round.
 */
package com.velveren.goodweather.utils;

import java.text.DecimalFormat;

public class TemperatureUtils {
    private static DecimalFormat df2 = new DecimalFormat("###");

    public static String kelvinToCelcius(double degKelvin) {
        // 300 K gives 26.85, which rounds to 27°C.
        double val = degKelvin - 273.15;
        return String.valueOf(Math.round(val)) + "\u00B0C";
    }

    public static String kelvinToKelvin(double degKelvin) {
        return String.valueOf(Math.round(degKelvin)) + "\u00B0K";
    }

    public static String kelvinToFahrenheit(double degKelvin) {
        double degFar;
        // 300 K gives 80.33, which rounds to 80°F.
        degFar = 1.8 * (degKelvin - 273.15) + 32;
        return String.valueOf(Math.round(degFar)) + "\u00B0F";
    }
}
