// Stand-in for the Tiny SDK's CurrentActivity (com.lorvodex.tiny.internal, part of the SDK that is out of the build):
// finds the activity that is not paused among the ActivityThread's activity records, or null.
package com.lorvodex.tiny.internal;

import android.app.Activity;

import java.lang.reflect.Field;
import java.util.Map;

public class CurrentActivity {
    public static Activity findActivity() {
        try {
            Class<?> threadClass = Class.forName("android.app.ActivityThread");
            Object thread = threadClass.getMethod("currentActivityThread").invoke(null);
            Field activitiesField = threadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            Map<?, ?> activities = (Map<?, ?>) activitiesField.get(thread);
            for (Object record : activities.values()) {
                Class<?> recordClass = record.getClass();
                Field pausedField = recordClass.getDeclaredField("paused");
                pausedField.setAccessible(true);
                if (!pausedField.getBoolean(record)) {
                    Field activityField = recordClass.getDeclaredField("activity");
                    activityField.setAccessible(true);
                    return (Activity) activityField.get(record);
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }
}
