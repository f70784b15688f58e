/*
 * Contract for stopping a speed test that is in progress.
 */
package com.lorvodex.uploader.speedtest;

public interface ISpeedTest {
    void cancel();
}
