package com.lorvodex.tiny;

import android.app.Activity;
import android.util.Pair;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.tiny.internal.ActivityTracker;
import com.lorvodex.tiny.internal.CurrentActivity;
import com.lorvodex.tiny.internal.ObjectResolver;

import java.util.Map;

public abstract class HostProvider {
    /**
     * 返回记录的已 resume 的 activity，没有记录时查找当前 activity
     */
    public Activity getActivity() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, HostProvider.class, 32673);
        if (result.isSupported) {
            return (Activity)result.result;
        }
        synchronized (ActivityTracker.class) {
            if (ActivityTracker.resumedActivity == null) {
                return CurrentActivity.findActivity();
            }
            return (Activity)ObjectResolver.resolveObject(ActivityTracker.resumedActivity);
        }
    }

    /**
     * host names of server
     * @return null
     */
    public String[] getHostNames() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, HostProvider.class, 32677);
        if (result.isSupported) {
            return (String[])result.result;
        }
        return null;
    }

    /**
     * 负责提供指定 HTTP 头。
     * @return null
     */
    public Map<String, String> getExtraHeaders() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, HostProvider.class, 32679);
        if (result.isSupported) {
            return (Map)result.result;
        }
        return null;
    }

    /**
     * 上报请求事件详情，默认不做任何处理。
     */
    public void reportEventDetail(String postOrGet, String path,
            String details, String errorDetail, boolean success, String gid, String userId) {
    }

    /**
     * 上报请求事件，其余详情字段为空。
     */
    public final void reportEvent(String postOrGet, String path, boolean success, String gid) {
        if (PatchProxy.proxyVoid4Para(postOrGet, path, new Boolean(success), gid, this, HostProvider.class, 32680)) {
            return;
        }
        reportEventDetail(postOrGet, path, "", "", success, gid, "");
    }

    /**
     * @return null
     */
    public long[] getCheckpoints() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, HostProvider.class, 32685);
        if (result.isSupported) {
            return (long[])result.result;
        }
        return null;
    }

    /**
     * @return null
     */
    public Pair<Long, String> getCachedEntry(int index, boolean checkity) {
        PatchProxyResult result = PatchProxy.proxy2Para(new Integer(index), new Boolean(checkity), this, HostProvider.class, 32683);
        if (result.isSupported) {
            return (Pair)result.result;
        }
        return null;
    }

    /**
     * @return null
     */
    public Integer getStatus(int index) {
        PatchProxyResult result = PatchProxy.proxy1Para(new Integer(index), this, HostProvider.class, 32686);
        if (result.isSupported) {
            return (Integer)result.result;
        }
        return null;
    }
}
