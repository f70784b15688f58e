/*
 * Records time values keyed by frequency in insertion order and sums them, each multiplied by ten;
 * a static INSTANCE offers one shared object.
 */
package com.lorvodex.scalpel.cpu.core.data;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.util.LinkedHashMap;

public class TimeInState {

    public final LinkedHashMap<Long, Long> times = new LinkedHashMap<>();
    public static final TimeInState INSTANCE = new TimeInState();

    /**
     * A repeated frequency replaces its earlier time but keeps its original position in the map.
     */
    public void putTime(long freq, long time) {
        if (PatchProxy.proxyVoid2Para(new Long(freq), new Long(time), this, TimeInState.class, 51986)) return;
        times.put(freq, time);
    }

    public long totalTime() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, TimeInState.class, 51991);
        if (result.isSupported) {
            return (Long) result.result;
        } else {
            // Each stored time is scaled by 10 before summing.
            long sum = 0;
            for (Long time : times.values()) {
                // With times 5 and 2 the sum is 70; a large total overflows long without any
                // check.
                sum += time * 10;
            }
            return sum;
        }
    }
}
