/*
 * Gives one access point to several app services: debug logging under a fixed business type and
 * tag, typed lookups of experiment values, string lookups from the config center, reporting a
 * string map as an APM event, and reading the process's total PSS. Every method first offers the
 * call to PatchProxy and returns the proxy's result when `isSupported` is true. Only then does it
 * call the real service. The experiment and config getters pass a typed default with each lookup:
 * false, 0, 0.0 or the empty string.
 */
package com.lorvodex.library.videoedit.internal;

import android.os.Debug;

import com.lorvodex.abtest.XYExperimentKt;
import com.lorvodex.android.apm_core.TrackerApm;
import com.lorvodex.android.apm_core.TrackerEventDetail;
import com.lorvodex.configcenter.ConfigCenterExtKt;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.xhs.log.BusinessType;
import com.lorvodex.xhs.log.XHSLog;

import java.util.HashMap;
import java.util.Map;

public class XavXhsUtil {

    public void log(String msg)
    {
        if (PatchProxy.proxyVoid1Para(msg, this, XavXhsUtil.class, 60179)) {
            return;
        }
        // Every message goes under `CAPA_LOG` with the tag "Lattice", whatever its source.
        XHSLog.debug(BusinessType.CAPA_LOG, "Lattice", msg);
    }


    public boolean getExpBool(String key)
    {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(key, this, XavXhsUtil.class, 60182);
        if (proxyResult.isSupported) {
            // The proxy result is cast to `Boolean` and then unboxed to the primitive return type.
            return (Boolean) proxyResult.result;
        }
        // The lookup asks for `Boolean.class` and passes false as the default, so the typed value
        // comes back directly.
        return XYExperimentKt.getXyExperiment().getValue(key, Boolean.class, false);
    }

    public int getExpInt(String key)
    {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(key, this, XavXhsUtil.class, 60183);
        if (proxyResult.isSupported) {
            return (int) proxyResult.result;
        }
        // The value is requested as `Integer` with default 0, and the cast unboxes it to the
        // primitive.
        return (int) XYExperimentKt.getXyExperiment().getValue(key, Integer.class, 0);
    }


    public double getExpDouble(String key)
    {

        PatchProxyResult proxyResult = PatchProxy.proxy1Para(key, this, XavXhsUtil.class, 60185);
        if (proxyResult.isSupported) {
            return (double) proxyResult.result;
        }
        // Same pattern as the other getters, with `Double.class` and a default of 0.0.
        return XYExperimentKt.getXyExperiment().getValue(key, Double.class, 0.0);

    }


    public String getExpString(String key)
    {

        PatchProxyResult proxyResult = PatchProxy.proxy1Para(key, this, XavXhsUtil.class, 60186);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        return XYExperimentKt.getXyExperiment().getValue(key, String.class, "");
    }

    public String getCfgString(String key)
    {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(key, this, XavXhsUtil.class, 60189);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Reads from the config center, not from the experiment store the `getExp*` methods use,
        // with the empty string as default.
        return ConfigCenterExtKt.getConfigCenter().getValue(key, String.class, "");
    }

    public void trackApm(String eventName, HashMap<String, String> eventMap)
    {
        if (PatchProxy.proxyVoid2Para(eventName, eventMap, this, XavXhsUtil.class, 60190)) {
            return;
        }
        // A fresh builder is made on each call, so no event state is kept between calls.
        TrackerEventDetail.Builder builder = TrackerEventDetail.Builder.newBuilder();
        // The sample rate is fixed at 1.0 for every event sent through here.
        builder.eventName(eventName).sampleRate(1.0);
        // `eventMap` must be non-null, since iteration would throw on null. Each entry is copied
        // as a string attribute, and an empty map sends just the name.
        for(Map.Entry<String, String> entry : eventMap.entrySet()) {
            builder.putString(entry.getKey(), entry.getValue());
        }
        TrackerApm.getInstance().trackNativeEvent(builder);
    }

    public int getPssKb() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, XavXhsUtil.class, 60192);
        if (proxyResult.isSupported) {
            return (int) proxyResult.result;
        }
        // `Debug.getMemoryInfo` fills the new `MemoryInfo` for the current process. `getTotalPss`
        // then sums it, in kilobytes as the method name says.
        Debug.MemoryInfo memoryInfo = new Debug.MemoryInfo();
        Debug.getMemoryInfo(memoryInfo);
        return memoryInfo.getTotalPss();
    }
}
