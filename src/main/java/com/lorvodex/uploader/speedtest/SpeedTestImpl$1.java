/*
 * Upload callback for the speed test that logs the outcome. On success it counts down a shared
 * latch, so a thread waiting on it can continue.
 */
package com.lorvodex.uploader.speedtest;

import androidx.annotation.Nullable;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.lorvodex.uploader.speedtest.log.Logger;

import java.util.concurrent.CountDownLatch;

public class SpeedTestImpl$1 implements CosXmlResultListener {
  /**
   * Must be assigned before the callback fires, or countDown throws.
   */
  public CountDownLatch latch;

  public void onSuccess(CosXmlRequest cosXmlRequest, CosXmlResult cosXmlResult) {
    Logger.INSTANCE.log("SpeedTestImpl", "上传文件成功");
    this.latch.countDown();
  }

  /**
   * Failure only logs; it does not touch the latch.
   */
  public void onFail(CosXmlRequest cosXmlRequest, @Nullable CosXmlClientException clientException, @Nullable CosXmlServiceException serviceException) {
    Logger.INSTANCE.log("SpeedTestImpl", String.format("上传文件失败"));
  }
}
