package com.tencent.qcloud.core.auth;

/*
 * Stand-in of the Tencent Cloud core library under the COS storage SDK (no registry serves
 * it): credentials, logger hooks and the retry setting, with no network client behind them.
 */
public interface QCloudLifecycleCredentials {
    boolean isValid();
}
