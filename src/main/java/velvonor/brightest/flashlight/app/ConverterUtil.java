/*
 * Converts temperatures between Fahrenheit and Celsius using the standard linear formulas in float
 * arithmetic.
 */
package velvonor.brightest.flashlight.app;

public class ConverterUtil {

	public static float convertFahrenheitToCelsius(float fahrenheit)  
	{  
	   return ((fahrenheit - 32) * 5 / 9);  
	}  
	
	public static float convertCelsiusToFahrenheit(float celsius)  
	{  
	    return ((celsius * 9) / 5) + 32; 
	}  
}
