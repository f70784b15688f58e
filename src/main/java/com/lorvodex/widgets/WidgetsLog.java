/*
 * Static helpers that send debug messages and throwables to XHSLog under the common-log business
 * type, with tags built from TAG_PREFIX plus an optional caller tag.
 */
package com.lorvodex.widgets;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.xhs.log.BusinessType;
import com.lorvodex.xhs.log.XHSLog;

public class WidgetsLog {
    /**
     * Public and mutable; changing it alters the tag for every later call.
     */
    public static String TAG_PREFIX = "WidgetsLog_";

    public static void logWithTag(String tag, String msg) {
        if (PatchProxy.proxyVoid2Para(tag, msg, null, WidgetsLog.class, 56708)) {
            return;
        }
        XHSLog.debug(BusinessType.COMMON_LOG, TAG_PREFIX + tag, msg);
    }

    public static void logInfo(String msg) {
        if (PatchProxy.proxyVoid1Para(msg, null, WidgetsLog.class, 56710)) {
            return;
        }
        XHSLog.debug(BusinessType.COMMON_LOG, TAG_PREFIX, msg);
    }

    public static void logError(Throwable e) {
        if (PatchProxy.proxyVoid1Para(e, null, WidgetsLog.class, 56719)) {
            return;
        }
        XHSLog.errorThrowable(BusinessType.COMMON_LOG, TAG_PREFIX, e);
    }
}
