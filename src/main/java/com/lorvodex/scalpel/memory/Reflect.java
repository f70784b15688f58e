/*
 * Finds a foreground Activity by reflection on the framework's hidden ActivityThread. It gets the
 * process's ActivityThread instance, reads its mActivities map of activity records, and returns
 * the activity of the first record whose paused flag is false. Any failure along the way is logged
 * and yields null, as do an empty map and a map where every record is paused.
 */
package com.lorvodex.scalpel.memory;

import android.annotation.SuppressLint;
import android.app.Activity;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.utils.annotation.TryCatchReviewed;
import com.lorvodex.xhs.log.XHSLog;

import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.Map;

public class Reflect {
    @SuppressLint({"DiscouragedPrivateApi"})
    @TryCatchReviewed
    public static Activity findTopActivity() {
        // A supported PatchProxy result replaces the reflective lookup.
        PatchProxyResult result = PatchProxy.proxy0Para((Object)null, Reflect.class, 52197);
        if(result.isSupported) {
            return (Activity)result.result;
        } else {
            try {
                Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
                // currentActivityThread is static, so it is invoked with a null receiver.
                Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke((Object)null);
                Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
                // The field is not public, so access has to be forced before reading it.
                activitiesField.setAccessible(true);
                Map<?, ?> activities = (Map)activitiesField.get(activityThread);
                if(activities == null) {
                    return null;
                } else {
                    // Records are visited in the map's own iteration order; with several unpaused
                    // records, the first one met is returned.
                    Iterator<?> iterator = activities.values().iterator();

                    // Find the first activity record that is not paused
                    Class<?> recordClass;
                    Field pausedField;
                    Object record;
                    // The field lookup is done on each record's runtime class. When the iterator
                    // runs out, every record was paused or none existed, and null is returned.
                    do {
                        if(!iterator.hasNext()) {
                            return null;
                        }

                        record = iterator.next();
                        recordClass = record.getClass();
                        pausedField = recordClass.getDeclaredField("paused");
                        pausedField.setAccessible(true);
                    } while(pausedField.getBoolean(record));

                    // record and recordClass still refer to the first unpaused record the loop
                    // stopped on.
                    Field activityField = recordClass.getDeclaredField("activity");
                    activityField.setAccessible(true);
                    return (Activity)activityField.get(record);
                }
            } catch (Throwable e) {
                XHSLog.errorAppLog("Reflect", "getTopActivityByReflect failed: " + e.getMessage());
                return null;
            }
        }
    }
}
