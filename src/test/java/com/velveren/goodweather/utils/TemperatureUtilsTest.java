/*
 * Checks TemperatureUtils' Kelvin conversions, rounded to whole degrees.
 */
package com.velveren.goodweather.utils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class TemperatureUtilsTest {

    @Test
    public void convertsKelvinToEachUnitRoundedToWholeDegrees() {
        // 300 K is 26.85 °C, which rounds to 27.
        assertEquals("27°C", TemperatureUtils.kelvinToCelcius(300));
        assertEquals("-10°C", TemperatureUtils.kelvinToCelcius(263));
        // 300 K is 80.33 °F, giving 80; 273.15 K is exactly 32 °F.
        assertEquals("80°F", TemperatureUtils.kelvinToFahrenheit(300));
        assertEquals("32°F", TemperatureUtils.kelvinToFahrenheit(273.15));
        // 300.6 rounds up to 301.
        assertEquals("301°K", TemperatureUtils.kelvinToKelvin(300.6));
    }
}
