/*
 * Keeps a short history of upload speeds for each cloud storage type and turns it into a stored
 * network-quality grade. The grade is recomputed on every recorded upload, and getNqe reads it
 * back.
 */
package com.lorvodex.uploader.speedtest;

import com.lorvodex.uploader.speedtest.log.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NQEHelper {

    /**
     * When false, getNqe reports GOOD whatever has been recorded.
     */
    public static boolean nqeEnabled;
    public static boolean useSimpleAverage;
    /**
     * Upper bound on the samples kept per storage type; older samples are dropped first.
     */
    public static int maxSampleCount = 4;
    public static Map<CloudStorageType, List<Integer>> speedSamples = new ConcurrentHashMap<>();
    public static Map<CloudStorageType, NQE> nqeByType = new ConcurrentHashMap<>();

    /**
     * Returns GOOD when the feature is off or nothing has been recorded for this type.
     */
    public static NQE getNqe(CloudStorageType cloudStorageType) {
        if (!nqeEnabled) {
            return NQE.GOOD;
        }
        NQE nqe = nqeByType.get(cloudStorageType);
        if (nqe == null) {
            return NQE.GOOD;
        }
        return nqe;
    }

    public static void recordUploadSpeed(final CloudStorageType cloudStorageType, final long fileSizeKb, final long costMs) {
        // Zero or negative inputs are ignored, which also keeps the division below away from zero.
        if (fileSizeKb <= 0 || costMs <= 0) {
            return;
        }

        List<Integer> speed = speedSamples.get(cloudStorageType);
        if (speed == null) {
            speed = new ArrayList<>();
            speedSamples.put(cloudStorageType, speed);
        }
        // Trims to one below the limit before the add, so at most maxSampleCount samples remain,
        // e.g. four.
        while (speed.size() >= maxSampleCount) {
            speed.remove(0);
        }
        // Example: 300 KB in 1500 ms gives 300 / 1.5 = 200 kb/s.
        speed.add((int) (fileSizeKb / (costMs / 1000d))); // kb/s
        Logger.INSTANCE.log("UploaderNQEHelper", "上传速率信息（kb/s） = " + speed);

        int total = 0;
        int weightedSum = 0;
        for (int i = 0; i < speed.size(); i++) {
            if (useSimpleAverage) {
                total += speed.get(i);
                weightedSum += 1;
            } else {
                // Weighted mode gives the newest sample the largest weight (index + 1).
                total += speed.get(i) * (i + 1);
                weightedSum += i + 1;
            }
        }
        // Integer division runs before widening, e.g. samples [100, 200] weighted give 500 / 3 =
        // 166.
        double avg = total / weightedSum;
        nqeByType.put(cloudStorageType, NQE.match(avg));
    }

}
