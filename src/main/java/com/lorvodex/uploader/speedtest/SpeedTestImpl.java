/*
 * Cancels the most recently stored speed-test task, doing nothing if there is none or it is
 * already cancelled.
 */
package com.lorvodex.uploader.speedtest;

import com.lorvodex.uploader.speedtest.log.Logger;

public class SpeedTestImpl implements ISpeedTest {

    // 缓存最新的 task 用于控制打断
    public static SpeedTestTask currentTask;

    @Override
    public void cancel() {
        if (currentTask == null) {
            return;
        }
        if (currentTask.isCancelled()) {
            return;
        }
        Logger.INSTANCE.log("SpeedTestImpl", "取消测速");
        currentTask.cancel();
    }
}
