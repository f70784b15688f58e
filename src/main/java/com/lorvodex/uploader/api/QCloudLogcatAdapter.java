/*
 * Adapter that routes log output from the Tencent QCloud SDK into XHSLog. It accepts only short
 * non-empty tags and sends every message to the CAPA_LOG business type at info level.
 */
package com.lorvodex.uploader.api;

import android.text.TextUtils;

import com.tencent.qcloud.core.logger.LogAdapter;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.xhs.log.BusinessType;
import com.lorvodex.xhs.log.XHSLog;

public class QCloudLogcatAdapter implements LogAdapter {

    /**
     * 是否输出日志
     */
    @Override
    public boolean isLoggable(int priority, String tag) {
        PatchProxyResult result = PatchProxy.proxy2Para(new Integer(priority), tag, this, QCloudLogcatAdapter.class, 48242);
        if (result.isSupported) {
            return (Boolean) result.result;
        }

        // Tags must be non-empty and at most 22 characters long; priority plays no part.
        return !TextUtils.isEmpty(tag) && tag.length() < 23;
    }

    @Override
    public void log(int priority, String tag, String message, Throwable tr) {
        if (PatchProxy.proxyVoid4Para(new Integer(priority), tag, message, tr, this, QCloudLogcatAdapter.class, 48245)) {
            return;
        }

        // Priority and the throwable are dropped; every message is logged at info level with
        // "robuster" prefixed to the tag.
        XHSLog.info(BusinessType.CAPA_LOG, "robuster" + tag, message);
    }
}
