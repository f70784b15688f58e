/*
 * Per-request tag whose priority is read back as 3 or 4, unless PatchProxy supplies the value.
 */
package com.lorvodex.cronet_transport_for_okhttp.tags;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class CronetOkhttpTag {
    public int priority;
    public final int minPriority = 3;
    public final int maxPriority = 4;


    public CronetOkhttpTag(int priority) {
        this.priority = priority;
    }


    // Falls back to 3 when the priority is outside [3, 4]
    public int getPriority() {
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, CronetOkhttpTag.class, 32064);
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }

        // Values are not clamped: 0 and 5 both return 3, while 4 comes back unchanged; the bounds
        // match minPriority and maxPriority.
        if (this.priority >= 3 && this.priority <= 4) {
            return this.priority;
        }

        return 3;
    }
}
