/*
 * Provides a small background pool named SpeedTestUploader and a credential provider built from
 * fields supplied by the caller. The provider rebuilds session credentials from those fields each
 * time the SDK asks for new ones.
 */
package com.lorvodex.uploader.speedtest;

import com.tencent.qcloud.core.auth.BasicLifecycleCredentialProvider;
import com.tencent.qcloud.core.auth.QCloudLifecycleCredentials;
import com.tencent.qcloud.core.auth.SessionQCloudCredentials;
import com.tencent.qcloud.core.common.QCloudClientException;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SpeedTestUploader {
    /**
     * With no core threads and a SynchronousQueue, each task needs an idle or new thread. Once
     * four threads are busy, further submissions are discarded silently, and idle threads end
     * after 60 seconds.
     */
    public final static ExecutorService executor = new ThreadPoolExecutor(0, 4,
            60, TimeUnit.SECONDS,
            new SynchronousQueue<Runnable>(),
            SpeedTestUploader::newThread, new ThreadPoolExecutor.DiscardPolicy());

    public static Thread newThread(Runnable r) {
        return new Thread(r, "SpeedTestUploader");
    }

    /**
     * All five fields must be filled in before the SDK fetches credentials.
     */
    public static class LocalCredentialProvider extends BasicLifecycleCredentialProvider {

        public String secretId;
        public String secretKey;
        public String token;
        public long startTime;
        public long expiredTime;

        @Override
        public QCloudLifecycleCredentials fetchNewCredentials() throws QCloudClientException {
            return new SessionQCloudCredentials(secretId, secretKey, token, startTime, expiredTime);
        }
    }

}
