/*
 * Collects per-source decode statistics: each captured frame adds its capture latency and
 * validity, seeks and drops are counted, and report sends one summary to the tracker. report runs
 * once per instance and sends nothing if no source URL was set.
 */
package com.dalvario.video;

import android.text.TextUtils;

import com.dalvario.PredyTrackerUtil;

public class PredyVideoQosStats {
    public final int type;
    public final long startTimeNanos = System.nanoTime();
    public long frameCount;
    public long validFrameCount;
    public long seekCount;
    public long dropCount;
    public long totalDelayUs;
    public long maxDelayUs;
    public int lastSeq;
    public String lastErrorMsg = "";
    public String sourceUrl = "";
    public boolean finished;

    public PredyVideoQosStats(int type) {
        this.type = type;
    }

    public void setSourceUrl(String url) {
        this.sourceUrl = url == null ? "" : url;
    }

    public String getSourceUrl() {
        return sourceUrl == null ? "" : sourceUrl;
    }

    public void onSeek() {
        seekCount++;
    }

    public void onDrop() {
        dropCount++;
    }

    public void recordFrame(long startTimeNanos, MediaFrameData frame) {
        // Latency runs from the caller's start time in nanoseconds, converted to microseconds and
        // clamped at zero; e.g. a start 3,500,000 ns ago gives 3500 us.
        long delayUs = Math.max(0L, (System.nanoTime() - startTimeNanos) / 1000L);
        frameCount++;
        totalDelayUs += delayUs;
        if (delayUs > maxDelayUs) {
            maxDelayUs = delayUs;
        }
        if (frame != null && frame.isValid) {
            validFrameCount++;
        }
    }

    public synchronized void report() {
        if (finished) {
            return;
        }
        finished = true;
        if (TextUtils.isEmpty(sourceUrl)) {
            return;
        }
        // Clamped to at least 1 ms so the division below never divides by zero.
        long durationMs = Math.max(1L, (System.nanoTime() - startTimeNanos) / 1000000L);
        long avgDelayUs = frameCount > 0 ? totalDelayUs / frameCount : 0;
        long fps = (dropCount > 0 ? dropCount : validFrameCount) * 1000000L / durationMs;
        PredyTrackerUtil.trackVideoDecodeQos(sourceUrl, type,
                frameCount, validFrameCount, seekCount, dropCount, fps,
                avgDelayUs, maxDelayUs, lastSeq, lastErrorMsg);
    }

    public synchronized void setError(int seq, String msg) {
        // An error with a lower sequence number than the last recorded one is ignored, so an older
        // error never replaces a newer one; an equal sequence overwrites.
        if (seq < lastSeq) {
            return;
        }
        lastSeq = seq;
        lastErrorMsg = msg == null ? "" : msg;
    }
}
