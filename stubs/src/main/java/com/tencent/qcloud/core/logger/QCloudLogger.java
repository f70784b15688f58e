package com.tencent.qcloud.core.logger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/*
 * Stand-in of the Tencent Cloud core library under the COS storage SDK (no registry serves
 * it): credentials, logger hooks and the retry setting, with no network client behind them.
 */
public final class QCloudLogger {
    private static final List<LogAdapter> ADAPTERS = new CopyOnWriteArrayList<>();

    private QCloudLogger() {
    }

    public static void addAdapter(LogAdapter adapter) {
        if (adapter != null) {
            for (LogAdapter existing : ADAPTERS) {
                if (existing.getClass() == adapter.getClass()) {
                    return;
                }
            }
            ADAPTERS.add(adapter);
        }
    }
}
