package com.tencent.qcloud.core.logger;

/*
 * Stand-in of the Tencent Cloud core library under the COS storage SDK (no registry serves
 * it): credentials, logger hooks and the retry setting, with no network client behind them.
 */
public interface LogAdapter {
    boolean isLoggable(int priority, String tag);

    void log(int priority, String tag, String message, Throwable tr);
}
