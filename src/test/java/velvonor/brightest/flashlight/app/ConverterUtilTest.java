/*
 * Checks both temperature conversions to within 0.001: 37 °C is 98.6 °F, and −40 is the same value
 * on both scales.
 */
package velvonor.brightest.flashlight.app;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ConverterUtilTest {

	@Test
	public void convertsBetweenCelsiusAndFahrenheit() {
		assertEquals(98.6f, ConverterUtil.convertCelsiusToFahrenheit(37), 0.001f);
		assertEquals(37f, ConverterUtil.convertFahrenheitToCelsius(98.6f), 0.001f);
		assertEquals(-40f, ConverterUtil.convertFahrenheitToCelsius(-40), 0.001f);
	}
}
