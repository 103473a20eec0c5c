package com.galveto.utils;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

import org.apache.commons.validator.routines.RegexValidator;
import org.apache.commons.validator.routines.UrlValidator;

/**
 * Validates string for the most common use case.
 */
public class StringValidator {
	
	private static final int URL_MAX_LENGTH = 2000; 
	
	/**
	 * This method gets a String which should represents a date and a dateFormat
	 * and validates if the input string can be parsed to the date format specified. 
	 *
	 * @param	dateToValidate	The date String to validate.
	 * @param	dateFormat		A date format.
	 * 
	 * @return True if it is a valid date, false otherwise.
	 */
	public static boolean isDate(String dateToValidate, String dateFormat){
		if(dateToValidate == null || dateFormat == null){
			return false;
		}

		SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
		// Strict parsing rejects out-of-range fields, such as month 13, instead of rolling them
		// into the next unit.
		sdf.setLenient(false);

		try {
			//if not valid, it will throw ParseException
			sdf.parse(dateToValidate);
		} catch (ParseException e) {
			return false;
		}
       
		// a valid date followed by other characters is no date
		ParsePosition position = new ParsePosition(0);
		sdf.parse(dateToValidate, position);
		return position.getIndex() == dateToValidate.length();
	}
	
	/**
	 * This method takes a String input and return if this string is all numbers
	 *
	 * @param	stringToValidate
	 * 
	 * @return True if all characters of the string are numbers, false otherwise.
	 */
	public static boolean isAllNumber(String stringToValidate){
		if(stringToValidate == null){
			return false;
		}

		char[] stringToValidateArray = stringToValidate.toCharArray();
    
		// An empty string returns true. Character.isDigit also accepts digits from non-Latin
		// scripts, and isLetter below does the same for letters.
		for (char letter: stringToValidateArray) {
			if (!Character.isDigit(letter)) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * This method takes a String input and return if this string is all alphabetics.
	 *
	 * @param	stringToValidate
	 * 
	 * @return True if all characters of the string are alphabetics, false otherwise.
	 */
	public static boolean isAllChar(String stringToValidate){	
		if(stringToValidate == null){
			return false;
		}
		
		char[] stringToValidateArray = stringToValidate.toCharArray();
		
		for (char letter: stringToValidateArray) {
			if (!Character.isLetter(letter)) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * This method takes a String containing email addresses separated by ',' or ';'
	 * in order to validate each address individually without restriction on the domain
	 * 
	 * @param emails the email addresses to validate
	 * 
	 * @return true if every email address is valid, false otherwise
	 */
	public static boolean isValidEmail(String emails){
		if (emails == null) {
			return false;
		}
		
		boolean result = true;
		String[] arrayEmail = null;
		
		//Check if emails contain ,
		if (emails.indexOf(",") > 0) {
			arrayEmail = emails.split(",");
		} else if (emails.indexOf(";") > 0) { //Check if emails contain ;
			arrayEmail = emails.split(";");
		} else { //Single email
			arrayEmail = new String[]{emails};
		}
		
		for (String email : arrayEmail) {
			try {
				InternetAddress emailAddr = new InternetAddress(email);
				emailAddr.validate();
			} catch (AddressException ex) {
				result = false;
				// The first invalid address ends the check.
				break;
			}
		}
		
		return result;
	}
	
	/**
	 * This method takes a String and returns if the string is a valid Url.
	 * 
	 * @return true if is a valid url, false otherwise.
	 */
	public static boolean isURL(String url){
		if (url == null){
			return false;
		}
		
		UrlValidator validator = new UrlValidator();
		
		return validator.isValid(url);
	}
	
	/**
	 * This method takes a String and returns if the string is a valid Url.
	 * 
	 * @return true if is a valid url, false otherwise.
	 */
	public static boolean isURL(String url, String[] schemes, long options){
		// Strings longer than 2000 characters are rejected before any parsing. The one-argument
		// isURL has no such limit.
		if ((url == null) || (url.length() > URL_MAX_LENGTH)){
			return false;
		}
		//String – Regular expression for the authority component. Default authority components are: localhost and domain names comprised of a base name and short top level domain (maximum of 6 characters, e.g. .museum) separated by a dot
		RegexValidator authority = new RegexValidator(
				"^(([a-zA-Z0-9\\-\\._]+(?:\\.[a-zA-Z0-9\\-\\._]{2,6}))$|localhost)", true);
		UrlValidator validator = new UrlValidator(schemes, authority, options);
		
		return validator.isValid(url);
	}
	/**
	 * This method takes a String and returns if the string is a value AlphaNumeric including space.
	 * 
	 * @return true if is alphanumeric, false otherwise.
	 */
	public static boolean isAlphaNumeric(String alphaNumericValueToValidate) {
		if (alphaNumericValueToValidate == null) {
			return false;
		}
		char[] valueCharacterArray = alphaNumericValueToValidate.toCharArray();
		for (char character: valueCharacterArray) {
			// Only the plain space is allowed; tabs and other whitespace fail. An empty string
			// returns true.
			if (!(Character.isDigit(character) || Character.isLetter(character) || (character == ' '))){
				return false;
			}
		}
		return true;
	}
}
