/*
 * Times uploads keyed by schema string and fans start and finish events out to every listener in
 * the shared list. start records SystemClock.elapsedRealtime under the schema and calls onStart.
 * finish and finishAndNotify remove that entry, compute the elapsed cost and call onFinish. A
 * finish therefore notifies only after a start for the same schema. All three methods synchronize
 * on the class.
 */
package com.lorvodex.uploader.lifecycle;

import android.os.SystemClock;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.uploader.api.MixedToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class UploaderLifecycleManager {
    /**
     * A second start with the same schema overwrites the earlier time.
     */
    public final static Map<String, Long> startTimes = new HashMap<>();
    public final static List<IUploaderLifecycle> listeners = new ArrayList<>();

    synchronized public static void finish(MixedToken mixedToken, String schema, boolean success, long contentLength) {
        if(!PatchProxy.proxyVoid4Para(mixedToken, schema, new Boolean(success), new Long(contentLength), null, UploaderLifecycleManager.class, 48736)) {
            // Plain finish always reports cancelled as false.
            finishAndNotify(mixedToken, schema, success, contentLength, false);
        }
    }

    synchronized public static void finishAndNotify(MixedToken mixedToken, String schema,
                                                    boolean success, long contentLength, boolean cancelled) {
        if(!PatchProxy.proxyVoid5Para(mixedToken, schema, new Boolean(success), new Long(contentLength), new Boolean(cancelled), null, UploaderLifecycleManager.class, 48737)) {
            // Removing the entry allows at most one onFinish per start. A finish with no matching
            // start, or a repeated finish, returns without notifying anyone.
            Long start = startTimes.remove(schema);
            if(start == null) {
                return;
            }

            // elapsedRealtime is monotonic, so wall-clock changes do not skew cost. For example, a
            // start at 1000 ms and a finish at 3500 ms give a cost of 2500.
            long cost = SystemClock.elapsedRealtime() - start.longValue();
            Iterator it = listeners.iterator();

            while(it.hasNext()) {
                IUploaderLifecycle l = (IUploaderLifecycle)it.next();
                // Listeners are called in list order while the class lock is held.
                l.onFinish(mixedToken, schema, success, contentLength, cost, cancelled);
            }
        }
    }

    synchronized public static void start(MixedToken mixedToken, String schema) {
        if(!PatchProxy.proxyVoid2Para(mixedToken, schema, null, UploaderLifecycleManager.class, 48735)) {
            startTimes.put(schema, Long.valueOf(SystemClock.elapsedRealtime()));
            Iterator it = listeners.iterator();

            while(it.hasNext()) {
                IUploaderLifecycle l = (IUploaderLifecycle)it.next();
                l.onStart(mixedToken, schema);
            }

        }
    }
}
