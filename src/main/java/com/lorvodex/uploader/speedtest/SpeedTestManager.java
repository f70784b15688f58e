/*
 * Ties speed testing to the uploader lifecycle through static state. Every upload start cancels
 * the running speed-test task. A finished upload that passes every filter has its size and
 * duration fed to NQEHelper, and the resulting grade is reported through SpeedTestTracker.
 */
package com.lorvodex.uploader.speedtest;

import com.lorvodex.uploader.api.MixedToken;
import com.lorvodex.uploader.lifecycle.IUploaderLifecycle;
import com.lorvodex.uploader.speedtest.log.Logger;

import java.util.concurrent.atomic.AtomicBoolean;

public class SpeedTestManager {

    /**
     * Master switch checked in onFinish; it starts off, so nothing is recorded until it is set.
     */
    public final static AtomicBoolean speedTestEnabled = new AtomicBoolean(false);
    public static SpeedTestConfig config = SpeedTestConfig.getDefault();
    public static ISpeedTest speedTest = new SpeedTestImpl();

    public static ISpeedTest getSpeedTest() {
        return speedTest;
    }

    public static AtomicBoolean getEnabled() {
        return speedTestEnabled;
    }

    /**
     * Shared listener instance that the uploader lifecycle calls with start and finish events.
     */
    public static IUploaderLifecycle lifecycleListener = new IUploaderLifecycle() {
        @Override
        public void onStart(MixedToken token, String objectKey) {
            // 取消测速
            getSpeedTest().cancel();
        }

        @Override
        public void onFinish(MixedToken token, String objectKey, boolean success, long size, long duration, boolean isEncrypt) {
            if (isEncrypt) { // 加密过的临时文件，不进行 nqe 算法
                return;
            }

            // 总开关
            if (!getEnabled().get()) {
                return;
            }

            if (!success) {
                return;
            }

            // 过滤 150kb - 100mb 之间的文件
            if (size < 150 * 1024 || size > 100 * 1024 * 1024) {
                return;
            }

            CloudStorageType cloudStorageType = CloudStorageType.match(token.getStorageType());
            // Only tokens whose cloud type equals 4 and whose storage type maps to a known
            // CloudStorageType continue.
            if (token.getCloudType() != 4 || cloudStorageType == null) {
                return;
            }

            // 业务文件上传成功，加入到测速数据源中
            Logger.INSTANCE.log("SpeedTestManager", String.format("业务文件上传成功，加入到测速数据源，云厂商 = %s，文件大小 = %skb，耗时 = %s毫秒", cloudStorageType, size / 1024, duration));
            // 回调上传时长、文件大小
            NQEHelper.recordUploadSpeed(cloudStorageType, size / 1024, duration);
            // nqe track
            SpeedTestTracker.trackResult(cloudStorageType, NQEHelper.getNqe(cloudStorageType));
        }
    };
}
