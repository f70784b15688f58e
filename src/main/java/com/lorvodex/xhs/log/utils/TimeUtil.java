/*
 * Converts between epoch milliseconds and text in the yyyy-MM-dd-HH-mm-ss.SSS pattern, using the
 * default time zone. Each thread gets its own SimpleDateFormat because that class keeps mutable
 * state and cannot be shared between threads. Formatting failures yield an empty string and parse
 * failures yield -1.
 */
package com.lorvodex.xhs.log.utils;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.utils.annotation.TryCatchReviewed;
import com.lorvodex.xhs.log.XHSLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class TimeUtil {

    /**
     * Each thread lazily gets its own formatter on its first get(), so both methods can run
     * concurrently without locking.
     */
    public static final ThreadLocal<SimpleDateFormat> threadLocalFormatter = new ThreadLocal<SimpleDateFormat>() {
        @Override
        public SimpleDateFormat initialValue() {
            PatchProxyResult result = PatchProxy.proxy0Para(this, getClass(), 24779);
            if (result.isSupported) {
                return (SimpleDateFormat) result.result;
            }
            return new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss.SSS");
        }
    };

    /**
     * timeStamp to string
     *
     * @param timeStamp
     * @return string in format yyyy-MM-dd-HH-mm-ss.SSS, or an empty string on failure
     */
    @TryCatchReviewed
    public static String formatTimeStamp(long timeStamp) {
        PatchProxyResult result = PatchProxy.proxy1Para(new Long(timeStamp), null, TimeUtil.class, 24783);
        if (result.isSupported) {
            return (String) result.result;
        }
        try {
            // The long is boxed, and DateFormat.format(Object) treats a Number as milliseconds
            // since the epoch.
            return threadLocalFormatter.get().format(timeStamp);
        } catch (Exception e) {
            XHSLog.errorAppLogThrowable("TimeUtil#formatTimeStamp", e);
        }
        return "";
    }

    /**
     * string to timeStamp
     *
     * @param timeStamp string in format yyyy-MM-dd-HH-mm-ss.SSS
     * @return the time in milliseconds, or -1 if the string cannot be parsed
     */
    @TryCatchReviewed
    public static long parseTimeStamp(String timeStamp) {
        PatchProxyResult result = PatchProxy.proxy1Para(timeStamp, null, TimeUtil.class, 24782);
        if (result.isSupported) {
            return (Long) result.result;
        }
        try {
            // Only ParseException is caught; text that does not start with the pattern ends here
            // and the method returns -1.
            return threadLocalFormatter.get().parse(timeStamp).getTime();
        } catch (ParseException e) {
            XHSLog.errorAppLogThrowable("TimeUtil#getTimeStamp", e);
        }
        return -1;
    }
}
