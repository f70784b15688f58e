/*
 * Holds timing for one sampled stack: a start/end wall-time pair with a derived duration, plus a
 * start timestamp. toJson writes that timestamp both raw and as a date string. setEndWallTime
 * reads startWallTime, so startWallTime must be set first.
 */
package com.lorvodex.xhs.sliver.longmsg;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class StackItem {



    /**
     * Formats startTime for the "time" key to second precision; the raw millisecond value is also
     * written under "startTime".
     */
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Passed to new Date for the "time" key, so it is read as epoch milliseconds; the wall-time
     * pair is kept separately for the duration.
     */
    public long startTime;

    public long startWallTime;
    public long endWallTime;
    public long duration;

    public StackTraceElement[] stackTrace;

    public StackItem() {
    }

    public void setEndWallTime(long endWallTime) {
        if(PatchProxy.proxyVoid1Para(new Long(endWallTime), this, com.lorvodex.xhs.sliver.longmsg.StackItem.class, 23032)) {
            return;
        }
        this.endWallTime = endWallTime;
        // Recomputed on each call. For example, startWallTime 1000 and endWallTime 1250 give 250;
        // an end earlier than the start gives a negative value.
        duration = endWallTime - startWallTime;
    }

    public JSONObject toJson(long base) throws JSONException {
        com.lorvodex.robust.PatchProxyResult proxy = PatchProxy.proxy1Para(new Long(base), this, com.lorvodex.xhs.sliver.longmsg.StackItem.class, 23033);
        if (proxy.isSupported) {
            return (JSONObject) proxy.result;
        }
        JSONObject result = new JSONObject();
        result.put("time", dateFormat.format(new Date(startTime)));
        result.put("startTime", startTime);
        result.put("startWallTime", startWallTime);
        result.put("endWallTime", endWallTime);
        result.put("duration", duration);
        return result;
    }

    public long getEndWallTime() {
        return endWallTime;
    }
}
