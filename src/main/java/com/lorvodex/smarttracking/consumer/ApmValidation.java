/*
 * Reports whether an APM tracker is marked as tracked by reading its tracked field, unless the
 * PatchProxy dispatch supplies the answer. Reaching that field read with a null tracker throws
 * NullPointerException.
 */
package com.lorvodex.smarttracking.consumer;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.smarttracking.core.ApmEventTracker;

/**
 * 返回 APM tracker 事件的校验标记
 */
public class ApmValidation {
    public static boolean isTracked(ApmEventTracker tracker) {
        PatchProxyResult result = PatchProxy.proxy1Para(tracker, null, ApmValidation.class, 50309);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return tracker.tracked;
    }
}
