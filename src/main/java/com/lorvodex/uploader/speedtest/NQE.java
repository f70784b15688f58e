package com.lorvodex.uploader.speedtest;

/**
 * Upload network quality estimated from the weighted average upload rate in KB/s: POOR below
 * 100, MODERATE below 500, GOOD from 500 up. desc is the name tracked with upload events.
 */
public enum NQE {
    POOR("poor", 0),
    MODERATE("moderate", 100),
    GOOD("good", 500);

    private final String desc;
    private final double minSpeed;

    NQE(String desc, double minSpeed) {
        this.desc = desc;
        this.minSpeed = minSpeed;
    }

    public String getDesc() {
        return desc;
    }

    public static NQE match(double speed) {
        NQE result = POOR;
        for (NQE nqe : values()) {
            if (speed >= nqe.minSpeed) {
                result = nqe;
            }
        }
        return result;
    }
}
