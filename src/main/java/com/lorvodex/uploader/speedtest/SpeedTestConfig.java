/*
 * Holds speed-test settings, keeping the duration within 15 to 90 seconds.
 */
package com.lorvodex.uploader.speedtest;

public class SpeedTestConfig {
    public boolean enabled;
    public int fileSizeKb;
    public int durationSec;
    public int timeoutSec = 10;

    public SpeedTestConfig(boolean enable, int fileSizeKb, int durationSec) {
        // Clamps the duration, e.g. 5 becomes 15 and 120 becomes 90; fileSizeKb is not checked.
        if (durationSec < 15) {
            durationSec = 15;
        } else if (durationSec > 90) {
            durationSec = 90;
        }
        this.enabled = enable;
        this.fileSizeKb = fileSizeKb;
        this.durationSec = durationSec;
    }

    /**
     * Disabled by default, with a 100 KB file and 30 seconds.
     */
    public static SpeedTestConfig getDefault() {
        return new SpeedTestConfig(false, 100, 30);
    }

    /**
     * timeoutSec is never set by the constructor, so it stays 10 unless assigned later.
     */
    @Override
    public String toString() {
        return "SpeedTestConfig{" +
                "enable=" + enabled +
                ", fileSizeKb=" + fileSizeKb +
                ", durationSec=" + durationSec +
                ", timeoutSec=" + timeoutSec +
                '}';
    }
}
