/*
 * Static helpers that read the current system time and return it as milliseconds, whole seconds or
 * formatted strings. Each call builds its own SimpleDateFormat from a pattern decoded at that
 * call, so no formatter state is shared between calls. currentDateTimeInZone and shiftedUnixTime
 * format in a named time zone instead of the default one. shiftedUnixTime then parses that text
 * back in the default zone to get a shifted count of seconds.
 */
package timeutil;

import com.norvodex.videochat.StringDecoder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class Clock {
    public static String currentDateTime() {
        return new SimpleDateFormat(StringDecoder.decode("eTB5OHk2eTgtYU0wTTktZmQ3ZD", "0868a09f70e3d19785cd23831b4f8617", "AgZUgzSGQ6MW05bTc6OHM1c2M=")).format(new Date());
    }

    public static int currentUnixTime() {
        Date now;
        long ms;

        now = new Date();
        ms = now.getTime();

        // ms / 1000 is already integer division on a long, so 5,999 ms gives 5 before the floor,
        // and the cast to int keeps those whole seconds.
        return (int) (Math.floor(ms / 1000));
    }

    public static String currentDateTimeInZone() {
        SimpleDateFormat f;

        f = new SimpleDateFormat(StringDecoder.decode("eWJ5Y3k0eTItOE05TTctMmRiZD", "bc428972b601f77db601b3ecdb4ddb6a", "YgMEgxSGY6N203bWQ6YnM2czA="));
        f.setTimeZone(TimeZone.getTimeZone(StringDecoder.decode("RzBN", "08125126cccedc4cc7d816d669bdd32e", "OFQx")));
        return f.format(new Date());
    }

    public static int shiftedUnixTime() {
        Date d;
        SimpleDateFormat toZone;
        SimpleDateFormat fromString;
        long t;
        int shifted;

        shifted = 0;

        // Only the fields in the pattern survive the round trip, so finer precision is lost.
        toZone = new SimpleDateFormat(StringDecoder.decode("eWJ5M3lkeTctZE1kTTJNYS0xZDBk", "b3d7dd2a103f0d0eadf86b26adca4621", "MyBmSDBIZDowbWVtYTpkc2ZzOA=="));
        toZone.setTimeZone(TimeZone.getTimeZone(StringDecoder.decode("RzNN", "3a34647cc62b3ea498f4bc20d17c1209", "YVQz")));

        // parsed again in the default time zone, so the result is shifted by the zone offset
        fromString = new SimpleDateFormat(StringDecoder.decode("eWN5NXlieTQtMk0wTTdNNy02ZGRk", "c5b420776d7b52ebe5f1ca8cd5895f88", "NyBiSDVIMjplbWJtZTo1c2ZzMQ=="));
        try {
            d = fromString.parse(toZone.format(new Date()));
            t = d.getTime();
            shifted = (int) (Math.floor(t / 1000));
        } catch (ParseException pe) {
        }

        // Stays 0 if the formatted text could not be parsed back.
        return shifted;
    }

    /**
     * Milliseconds since the epoch.
     */
    public static long now() {
        return new Date().getTime();
    }

    /**
     * Returns the same milliseconds value as now().
     */
    public static long getTime() {
        return now();
    }

    /**
     * Seconds since the epoch, as currentUnixTime().
     */
    public static int currentTime() {
        return currentUnixTime();
    }

    /**
     * Today's date as day-month-year, the month counted from 1.
     */
    public static String currentDate() {
        return new SimpleDateFormat("d-M-yyyy").format(new Date());
    }
}
