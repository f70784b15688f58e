package com.lorvodex.xynetcore.client.task;

import androidx.annotation.Nullable;

/**
 * Code 0 always comes with the response body; failures get null.
 */
public abstract class BaseTask {

  /**
   * 任务结果回调，子类实现
   *
   * @param code 结果码，0为请求成功，其他为失败
   * @param body 响应内容
   */
  public abstract void deliverResult(int code, @Nullable byte[] body);
}
