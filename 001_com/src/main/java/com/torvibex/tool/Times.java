package com.torvibex.tool;

import com.torvibex.tool.promise.APromise;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * This class allows to deal with time provided into milli-seconds or seconds.
 *
 */
public final class Times {

////////////////////////////////////////////////////////////////////////////////
// CONSTANTS
////////////////////////////////////////////////////////////////////////////////

    /** Milliseconds in one second */
    public static final long MILLIS_PER_SECOND = 1000;
    /** Milliseconds in one minute */
    public static final long MILLIS_PER_MINUTE = 60 * 1000;
    /** Milliseconds in one hour */
    public static final long MILLIS_PER_HOUR   = 60 * 60 * 1000;
    /** Milliseconds in one day */
    public static final long MILLIS_PER_DAY    = 24 * 60 * 60 * 1000;

    /** Date format [yyyy.MM.dd] */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy.MM.dd");
    /** DateTime format [yyyy.MM.dd HH:mm:ss] */
    public static final SimpleDateFormat DATETIME_FORMAT = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
    /** Time format [HH:mm:ss] */
    public static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm:ss");


////////////////////////////////////////////////////////////////////////////////
// STRING / TIME CONVERSION
////////////////////////////////////////////////////////////////////////////////

    /**
     * Parse a time string.
     * @param format SimpleDateFormat
     * @param text String
     * @return Date
     */
    public static Date parseTime(SimpleDateFormat format, String text) {
        try {
           // The checked ParseException is wrapped in an unchecked exception carrying the text.
           // parse(String) reads from the start of the text and may leave trailing characters
           // unread.
           return format.parse(text);
        } catch (ParseException e) {
           throw new RuntimeException("Times : Error while parsing time string '" + text + "'", e);
        }
    }

    /**
     * Gets current DateTime to String
     * @return String
     */
    public static String currentTimeString() {
        return Times.DATETIME_FORMAT.format(new Date());
    }

    /**
     * Gets current time systeme in millis.
     * @return long
     */
    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    /**
     * Return the time of the system in second.
     * @return double
     */
    public static double currentTime(){
    	// Milliseconds are scaled to seconds as a double; for example, 1500 ms gives 1.5.
    	return 0.001 * System.currentTimeMillis();
    }
    
    /**
     * Gets a time string for the specified begin and end times. Result is based
     * on a time elapsed in millis converted to seconds with an accuracy of
     * decimal places
     * @param beginTimeMillis long
     * @param endTimeMillis long
     * @param decimalPlaces int
     * @return String
     */
    public static String format(long beginTimeMillis, long endTimeMillis, int decimalPlaces) {
        long timeDiff = endTimeMillis - beginTimeMillis;

        // An end before the begin is clamped to zero, so the result is never negative. For
        // example, begin 1000 and end 3456 give 2.456 seconds before rounding to decimalPlaces.
        if (timeDiff < 0) {
            timeDiff = 0;
        }

        double timeSec = 0.001 * timeDiff;
        return Numbers.doubleToString(timeSec, decimalPlaces);
    }


////////////////////////////////////////////////////////////////////////////////
// OTHERS
////////////////////////////////////////////////////////////////////////////////

    /**
     * Gets duration String
     * @param timeSec long
     * @return String
     */
    public static String getNiceDuration(long timeSec) {
        // For example, 3725 gives "1 hours 2 min 5 sec". Negative values fall into the first
        // branch.
        if (timeSec < 60) {
            return "" + timeSec + " sec";
        } else if (timeSec < 3600) {
            return "" + (timeSec / 60) + " min " + (timeSec % 60) + " sec";
        } else {
            return "" + (timeSec / 3600) + " hours " + ((timeSec % 3600) / 60) + " min " + (timeSec % 60) + " sec";
        }
    }

    /**
     * Gets duration String
     * @param timeSec double
     * @return String
     */
    public static String getNiceDuration(double timeSec) {
        // The cast truncates toward zero, so 59.9 seconds is shown as "59 sec".
        return getNiceDuration((long) timeSec);
    }


    /**
     * Gets duration String from time in milli-second.
     * @param timeMillis long
     * @return String
     */
    public static String getNiceDurationMS(long timeMillis) {
        // For example, 61500 ms gives "1 min 1 sec 500 ms". The seconds part is formatted by
        // getNiceDuration.
        if (timeMillis < MILLIS_PER_SECOND) {
            return "" + timeMillis + " ms";
        } else {
            long timeS = timeMillis / MILLIS_PER_SECOND;
            return getNiceDuration(timeS) + " " + (timeMillis - MILLIS_PER_SECOND * timeS) + " ms";
        }
    }


    /**
     * Gets duration String
     * @param timeSec double
     * @return String
     */
    public static String getNiceDurationMS(double timeSec) {
        // Seconds are converted to milliseconds and truncated; for example, 1.2345 gives 1234 ms,
        // shown as "1 sec 234 ms".
        return getNiceDurationMS((long) (timeSec * MILLIS_PER_SECOND));
    }


    /**
     * Get the current GPS time as a double value
     * @return double, seconds elapsed since 1980-01-06
     */
    public static double getGPSTime() {
        Date d = new Date();
        // The calendar is set to UTC, so the reference is midnight UTC.
        // Month 0 is January.
        GregorianCalendar c1 = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        c1.clear();
        c1.set(1980, 0, 6, 0, 0, 0);
        Date d1 = c1.getTime();

        double dateMillis = d.getTime();
        double d1Millis = d1.getTime();
        double diffInSeconds = (dateMillis - d1Millis) / 1000.0;

        return diffInSeconds;
    }

    /**
     * Sets GMT
     * @param format SimpleDateFormat
     * @return SimpleDateFormat
     */
    public static SimpleDateFormat setGMT(SimpleDateFormat format) {
        // This changes and returns the same instance, so calling it on one of the shared constants
        // above changes that format for every caller.
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format;
    }
    
    
////////////////////////////////////////////////////////////////////////////////
// DEBUG
////////////////////////////////////////////////////////////////////////////////
    
    /**
     * Request to stop the current thread during a given time (in second).
     * This call is synchronous.
     *
     * @param delay double
     * @return APromise<Boolean>
     */
    public static APromise<Boolean> requestDelay(double delay) {
    	// Seconds are converted to milliseconds and truncated; for example, 0.0015 gives 1 ms.
    	// Thread.sleep throws IllegalArgumentException for a negative value.
    	long remDelay = (long) (delay * MILLIS_PER_SECOND);
        try{
        	// An interruption ends the wait early; the interrupt flag is restored and the promise is returned with FALSE.
        	Thread.sleep(remDelay);
        }
        catch(InterruptedException ex){
        	Thread.currentThread().interrupt();
        	return APromise.promise(Boolean.FALSE);
        }
        // The wait has already finished at this point, so the promise is created already resolved.
        return APromise.promise(Boolean.TRUE);
    }
    
    
////////////////////////////////////////////////////////////////////////////////
// CONSTRUCTORS
////////////////////////////////////////////////////////////////////////////////

    /**
     * Private constructor to prevent instantiation.
     */
    private Times() {

    }

}
