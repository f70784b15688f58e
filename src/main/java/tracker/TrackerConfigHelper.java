/*
 * resolveConfigId returns -1 for every config without reading it.
 */
package tracker;

import com.lorvodex.android.tracker_core.TrackerConfig;

public final class TrackerConfigHelper {
    public static int resolveConfigId(TrackerConfig.IConfig cfg) {
        return -1;
    }
}
