package com.tencent.qcloud.core.task;

/*
 * Stand-in of the Tencent Cloud core library under the COS storage SDK (no registry serves
 * it): credentials, logger hooks and the retry setting, with no network client behind them.
 */
public class RetryStrategy {
    public final int initBackoff;
    public final int maxBackoff;
    public final int maxAttempts;

    public RetryStrategy(int initBackoff, int maxBackoff, int maxAttempts) {
        this.initBackoff = initBackoff;
        this.maxBackoff = maxBackoff;
        this.maxAttempts = maxAttempts;
    }
}
