/*
 * Reports each new network-quality grade for a storage type as an analytics event.
 */
package com.lorvodex.uploader.speedtest;

import com.lorvodex.android.apm_core.TrackerApm;
import com.lorvodex.android.apm_core.TrackerEventDetail;

public class SpeedTestTracker {
    public static void trackResult(CloudStorageType cloudStorageType, NQE nqe) {
        // Sample rate 1.0, tagged with the enum name and the grade's description.
        TrackerApm.getInstance().trackNativeEvent(
                TrackerEventDetail.Builder.newBuilder()
                        .eventName("uploader_speed_test_result")
                        .sampleRate(1d)
                        .putString("cloud_type", cloudStorageType.name())
                        .putString("nqe", nqe.getDesc()));
    }
}
