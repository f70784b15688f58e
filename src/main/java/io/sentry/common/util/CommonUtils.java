/*
 * Shared static helpers: a process-wide start flag, the sample tag key and event id creation.
 */
package io.sentry.common.util;

import java.util.UUID;

public class CommonUtils {

    public static boolean dispatcherStart;
    public static final String SAMPLE_KEY_TAG = "sample_key";

    /**
     * A random UUID with its four dashes removed, giving 32 hex characters.
     */
    public static String createEventId(){
        return UUID.randomUUID().toString().replace("-", "");
    }
}
