package com.torvibex.tool;

import com.torvibex.tool.message.Message;

import java.sql.Timestamp;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;

/**
 * Calendar helpers over plain {year, month, day} int arrays with months 1..12, plus date parsing
 * and formatting. Instances are never created.
 */
public final class Dates {
	
	/**
	 * This function determines if a year is a leap year or not
	 * 
	 * @param year
	 *            The year to be checked
	 */
	public static boolean isLeapYear ( int year ) {
		// The 400 test must come before the 100 test: 2000 is a leap year, 1900 is not, and 2004
		// is.
		if ( year % 400 == 0 ) {
			return true;
		} else if ( year % 100 == 0 ) {
			return false;
		} else if ( year % 4 == 0 ) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * This function determines the number of days in a given year. This takes
	 * into account leap years.
	 * 
	 * @param year
	 *            The year for which to determine the current number of days
	 * @return 365 or 366 depending on the number of days in the year.
	 */
	public static int daysOfYear ( int year ) {
		if ( !isLeapYear(year) ) {
			return ( 365 );
		} else {
			return ( 366 );
		}
	}

	/**
	 * This function determine the number of days in the given year and month.
	 * This takes into account leap years.
	 * 
	 * @param year
	 *            The year for which to determine the number of days
	 * @param month
	 *            1 corresponds to January, 2 to February, etc.
	 * @return The number of days on the given month of the given year
	 */
	public static int daysOfMonth ( int year , int month ) {
		switch (month) {
		case 1:
			return 31;
		case 2:
			if ( isLeapYear(year) ) {
				return 29;
			} else {
				return 28;
			}
		case 3:
			return 31;
		case 4:
			return 30;
		case 5:
			return 31;
		case 6:
			return 30;
		case 7:
			return 31;
		case 8:
			return 31;
		case 9:
			return 30;
		case 10:
			return 31;
		case 11:
			return 30;
		case 12:
			return 31;
		default:
			throw new RuntimeException("Dates : Incorrect month " + month + ", should be in 1..12");
		}
	}

	/**
	 * Gets the index of the current day (starting at 0) starting from the
	 * beginning of startYear
	 * 
	 * @param year
	 *            The current year
	 * @param month
	 *            The current month
	 * @param day
	 *            The current day in this month
	 * @param startYear
	 *            The first year of the time interval in question
	 */
	public static int getDayIndex ( int year , int month , int day , int startYear ) {
		if ( year < startYear ) {
			throw new IllegalArgumentException("Dates : Year " + year
					+ " should not be before start year " + startYear);
		}
		if ( month <= 0 || month > 12 ) {
			throw new IllegalArgumentException("Dates : Incorrect month " + month
					+ ", should be in 1..12");
		}
		// Month is checked first because daysOfMonth throws a RuntimeException, not an
		// IllegalArgumentException, for a month outside 1..12.
		int thisMonthDays = daysOfMonth(year, month);
		if ( day <= 0 || day > thisMonthDays ) {
			throw new IllegalArgumentException("Dates : Incorrect day " + day
					+ ", should be in 1.." + thisMonthDays);
		}
		// Add the days in the current month
		int index = 0 + day - 1;

		// Add the days in the current year until the previous month
		int m = month;
		// Example: 2001-03-01 with startYear 2000 gives 0 + 31 + 28 + 366 = 425. The first day of
		// startYear maps to 0.
		while ( m > 1 ) {
			m--;
			index += daysOfMonth(year, m);
		}

		// Add all the days in the years starting from startYear
		int y = year;
		while ( y > startYear ) {
			y--;
			index += daysOfYear(y);
		}
		return index;
	}

	/**
	 * Gets the date {year, month, day} that corresponds to the given day index
	 * 
	 * @param dayIndex
	 *            The day index
	 * @param startYear
	 *            The year that corresponds to day index 0
	 */
	public static int[] getDateFromDayIndex ( int dayIndex , int startYear ) {
		// Inverse of getDayIndex: 425 with startYear 2000 gives {2001, 3, 1}. A negative index is
		// not rejected; it yields day index+1 in January of startYear.
		int startIndex = dayIndex;
		int year = startYear;
		while ( daysOfYear(year) <= startIndex ) {
			startIndex -= daysOfYear(year);
			year++;
		}
		int month = 1;
		while ( daysOfMonth(year, month) <= startIndex ) {
			startIndex -= daysOfMonth(year, month);
			month++;
		}
		int day = startIndex + 1;
		int[] date = new int[3];
		date[0] = year;
		date[1] = month;
		date[2] = day;
		return date;
	}

	/**
	 * Returns the date in array {year, month, day} built from the given String
	 * (ISO 8601 YYYYMMDD)
	 * 
	 * @param s
	 *            The date in ISO 8601 format (YYYYMMDD)
	 */
	public static int[] fromYYYYMMDD ( String s ) {
		// Only the first eight characters are read and none is range-checked. A shorter string
		// throws StringIndexOutOfBoundsException and non-digits throw NumberFormatException.
		int year = Integer.parseInt(s.substring(0, 4));
		int month = Integer.parseInt(s.substring(4, 6));
		int day = Integer.parseInt(s.substring(6, 8));
		return new int[]{year, month, day};
	}

	/**
	 * Returns the ISO 8601 style String (YYYYMMDD) that represents the given
	 * date
	 * 
	 * @param year
	 *            The year component of the date
	 * @param month
	 *            The month component of the date
	 * @param day
	 *            The day component of the date
	 */
	public static String toYYYYMMDD ( int year , int month , int day ) {
		// Only month and day are zero-padded, so a year below 1000 gives fewer than eight
		// characters.
		String s = year + "";
		s += ( ( month < 10) ? ( "0" + month) : ( "" + month));
		s += ( ( day < 10) ? ( "0" + day) : ( "" + day));
		return s;
	}

	/**
	 * Returns the date {year,month,day} representing "today".
	 */
	public static int[] getCurrentDay () {
		// Uses the default time zone and locale, so "today" depends on where the JVM runs.
		GregorianCalendar d = new GregorianCalendar();
		int year = d.get(Calendar.YEAR);
		int month = 1 + d.get(Calendar.MONTH); // Note: Java starts months at 0
		int day = d.get(Calendar.DAY_OF_MONTH);
		return new int[]{year, month, day};
	}

	/**
	 * Returns the token's value when Numbers.getInteger gives a non-zero number, else a month from
	 * an English or Dutch name prefix, else 0. A numeric token of 0 is therefore treated as a
	 * failure.
	 */
	private static int parseMonth ( String s ) {
		// Check for numeric form
		int value = Numbers.getInteger(s, 0);
		if ( value != 0 ) {
			return value;
		}

		// Check for alphaNumeric form
		String monthName = s.toLowerCase();
		// Names match on their first three letters, so "March", "Maart" and "Mar" all give 3.
		if ( monthName.startsWith("jan") ) {
			// "januari" in Dutch.
			return (1);
		} else if ( monthName.startsWith("feb") ) {
			return (2);
		} else if ( monthName.startsWith("mar") ) {
			return (3);
		} else if ( monthName.startsWith("apr") ) {
			return (4);
		} else if ( monthName.startsWith("mei") || monthName.startsWith("may") ) {
			// "mei" in Dutch, "may" in English.
			return (5);
		} else if ( monthName.startsWith("jun") ) {
			return (6);
		} else if ( monthName.startsWith("jul") ) {
			return (7);
		} else if ( monthName.startsWith("aug") ) {
			return (8);
		} else if ( monthName.startsWith("sep") ) {
			return (9);
		} else if ( monthName.startsWith("okt") || monthName.startsWith("oct") ) {
			// "okt" in Dutch, "oct" in English.
			return (10);
		} else if ( monthName.startsWith("nov") ) {
			return (11);
		} else if ( monthName.startsWith("dec") ) {
			return (12);
		}

		return (0);
	}

	/**
	 * Parses a date from the passed string. The following strings values for s
	 * are recognized :
	 * <ul>
	 * <li>"Year MonthName Day" (example:"2004 Januari 09" or
	 * "2004 January 09")</li>
	 * <li>"Day MonthName Year" (example:"09 Mei 2004" or "09 May 2004")</li>
	 * <li>" Day.Month.Year" (example:"09.05.2004")</li>
	 * <li>" Year.Month.Day" (example:"2004.01.01")</li>
	 * <li>"YYYYMMDD" (verified for range) (example:"20040501")</li>
	 * </ul>
	 * 
	 * @param s
	 *            The String representing a date
	 * @param defaultValue
	 *            The value to return if a correct date could not be parsed
	 * @return The parsed date.
	 */
	public static Date parseDate ( String s , Date defaultValue ) {
		if ( s == null ) {
			return defaultValue;
		}

		try {
			int yearValue = 0;
			int monthValue = 0;
			int dayValue = 0;
			// Try parsing the s string
			StringTokenizer st = new StringTokenizer(s, "./-\\ ");

			// check for s length
			int count = st.countTokens();

			int part1 = 0;
			int part2 = 0;
			int part3 = 0;
			// Any token count other than 1 or 3 leaves the year at 0, which the range check below
			// rejects.
			if ( count == 1 ) {
				// A single date value
				if ( s.length() != 8 ) { // Not of the expected representation:
											// YYYYMMDD
					return defaultValue;
				}

				// Try to interpret parts of the date
				part1 = Numbers.getInteger(s, 0);
				if ( part1 == 0 ) {
					// Invalid date
					return defaultValue;
				}

				// Example: "20040501" gives 2004, 5, 1.
				yearValue = ( ( part1 / 10000) % 10000);
				monthValue = ( ( part1 / 100) % 100);
				dayValue = ( part1 % 100);
			} else if ( count == 3 ) {
				// Date in one of the other four forms (Year Month Day)

				// Try to interpret parts of the date
				part1 = parseMonth(st.nextToken());
				if ( part1 == 0 ) {
					// Invalid date
					return defaultValue;
				}
				part2 = parseMonth(st.nextToken());
				if ( part2 == 0 ) {
					// Invalid date
					return defaultValue;
				}
				part3 = parseMonth(st.nextToken());
				if ( part3 == 0 ) {
					// Invalid date
					return defaultValue;
				}

				// Determine the year part in the date
				if ( part3 >= 100 ) {
					// A last token of 100 or more is taken as the year (day-month-year); otherwise
					// the first token is (year-month-day). The month is always the middle token.
					// "09 May 2004" and "2004.05.09" both give 2004-05-09.
					yearValue = part3;
					monthValue = part2;
					dayValue = part1;
				} else {
					yearValue = part1;
					monthValue = part2;
					dayValue = part3;
				}
			}

			// Validate the date values
			if ( yearValue < 1800 || yearValue > 2500 ) {
				return defaultValue;
			}
			if ( monthValue <= 0 || monthValue > 12 ) {
				return defaultValue;
			}
			// The day is checked against the real month length, so 29 February passes only in leap
			// years. Years outside 1800..2500, including two-digit years, were already rejected.
			if ( dayValue <= 0 || dayValue > daysOfMonth(yearValue, monthValue) ) {
				return defaultValue;
			}

			// Create a calendar and set the date fields
			GregorianCalendar dateCalendar = new GregorianCalendar();
			// set replaces only year, month and day, so the result keeps the current time of day
			// in the default time zone.
			dateCalendar.set(yearValue, monthValue - 1, dayValue);

			Message.print("Dates", "Interpreted date " + yearValue + "." + monthValue + "." + dayValue
					+ " (year,month,day) from value '" + s + "'");
			// Return the date as a Java date
			return dateCalendar.getTime();
		} catch ( Exception e ) {
			// Any exception while parsing is logged and the method falls through to defaultValue.
			Message.printError("Dates", e, "Error while parsing date '" + s + "'");
		}
		return defaultValue;
	}

	/**
	 * Parses a date and time from the passed string. The following strings
	 * values for s are recognized :
	 * <ul>
	 * <li>"yyyyMMddHHmmss"</li>
	 * <li>"yyyy.MM.dd.HH.mm.ss"</li>
	 * <li>"yyyy-MM-dd HH:mm:ss" (example:2012-11-30 22:33:56)</li>
	 * <li>"yyyy-MM-dd HH:mm:ss.SSS"</li>
	 * </ul>
	 * 
	 * @param s
	 *            String to be parsed
	 * @param defaultValue
	 *            Date value to return if parsing is incorrect.
	 */
	public static Date parseDateTime ( String s , Date defaultValue ) {
		if ( s == null ) {
			return (defaultValue);
		}
		// Try to parse the date/time...
		SimpleDateFormat format = null;
		Date date = null;

		// Try yyyyMMddHHmmss
		format = new SimpleDateFormat("yyyyMMddHHmmss");
		// Non-lenient, so out-of-range fields such as month 13 fail instead of rolling over. parse
		// with a ParsePosition returns null on failure rather than throwing. Formats are tried in
		// order and the first match wins.
		format.setLenient(false);
		date = format.parse(s, new ParsePosition(0));
		if ( date != null ) {
			return date;
		}

		// Try yyyy.MM.dd.HH.mm.ss
		format = new SimpleDateFormat("yyyy.MM.dd.HH.mm.ss");
		format.setLenient(false);
		date = format.parse(s, new ParsePosition(0));
		if ( date != null ) {
			return date;
		}

		// Try yyyy-MM-dd HH:mm:ss.SSS (before the plain form, which accepts it as a prefix)
		format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		format.setLenient(false);
		date = format.parse(s, new ParsePosition(0));
		if ( date != null ) {
			return date;
		}

		// Try yyyy-MM-dd HH:mm:ss
		format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		format.setLenient(false);
		date = format.parse(s, new ParsePosition(0));
		if ( date != null ) {
			return date;
		}

		// No format matched: warn and return the default value
		Message.printWarning("Dates", "Unable to parse date-time '" + s + "'");
		return (defaultValue);
	}

	
	/**
	 * Create a Date used in database or table
	 */
	public static Date createTableDate(long milliseconds){
		// The declared type is java.util.Date, but the runtime type is java.sql.Date.
		return new java.sql.Date(milliseconds);
	}
	/**
	 * Create a TimeStamp used in database or table
	 */
	public static Date createTableTimestamp(long milliseconds){
		return new Timestamp(milliseconds);
	}
	/**
	 * Return an ISO date or a GPS week format according to the time stamp. 
	 * If the time stamp could not be interpreted, this function will
	 * simply returns the given string.
	 * 
	 * @param timeStamp
	 *            The time stamp.
	 */
	public static String formatGPSTimeStamp ( String timeStamp ) {
		if ( timeStamp == null ) {
			return (timeStamp);
		}
		if ( timeStamp.length() == 0 ) {
			return (timeStamp);
		}
		Message.print("Dates", "Timestamp is '" + timeStamp + "'");
		// -1 marks a non-numeric value, so an input of "-1" is also returned unchanged.
		double value = Numbers.getDouble(timeStamp, -1);
		if ( value == -1 ) {
			return (timeStamp);
		}

		String newTimeStamp = timeStamp;

		// Values between 6E8 and 3E9 are read as seconds since the GPS epoch and shown as
		// yyyy-MM-dd in the default time zone. Values of 0 or less, and values from 604800 up to
		// 6E8, are returned unchanged.
		if ( ( value > 6E8) && ( value < 3E9) ) {
			// Offset in seconds between the Unix epoch (1970-01-01)
			// and the GPS epoch (1980-01-06)
			double nbSecond = 3.159648E8;
			Date gpsTime = new Date((long) ( nbSecond + value) * 1000L);

			SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd");
			newTimeStamp = simpleDate.format(gpsTime);
			Message.print("Dates", "GPS absolute time: " + newTimeStamp);
		} else if ( ( value > 0) && ( value <= 604800) )
		{
			// seconds from midnight Saturday night
			// 604800=60*60*24*7
			// The result is "d" plus the day of week 0..6 counted from Sunday midnight of the GPS
			// week. Example: 86400 seconds is Monday, which gives "d1".
			int gpsDay = ( (int) ( value / 86400)) % 7;
			newTimeStamp = "d" + gpsDay;
			Message.print("Dates", "GPS week time: " + newTimeStamp);
		}

		return newTimeStamp;
	}
	
	private Dates() {};
}
