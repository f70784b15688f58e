/*
 * One process-wide scheduled executor with four core threads, all named "SentryThreadPool", handed
 * out to every caller.
 */
package io.sentry.common.util;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class SentryThreadPool {

    private static final ScheduledExecutorService POOL = Executors.newScheduledThreadPool(4,r -> new Thread(r,"SentryThreadPool"));

    public static ScheduledExecutorService getPool(){
        return POOL;
    }
}
