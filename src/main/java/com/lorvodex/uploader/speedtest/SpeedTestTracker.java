package com.lorvodex.uploader.speedtest;

import com.lorvodex.android.apm_core.TrackerApm;
import com.lorvodex.android.apm_core.TrackerEventDetail;

public class SpeedTestTracker {
    /**
     * Sends one event per sample with the storage type name and the NQE description, at sample
     * rate 1.
     */
    public static void trackResult(CloudStorageType cloudStorageType, NQE nqe) {
        TrackerApm.getInstance().trackNativeEvent(
                TrackerEventDetail.Builder.create()
                        .withEventName("uploader_speed_test_result")
                        .withSampleRate(1d)
                        .withParam("cloud_type", cloudStorageType.name())
                        .withParam("nqe", nqe.getDesc()));
    }
}
