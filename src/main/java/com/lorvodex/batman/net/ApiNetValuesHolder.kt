/*
 * Shares a per-thread response slot that EdithServerErrorChecker reads when building ServerError.
 */
package com.lorvodex.batman.net

import com.lorvodex.skynet.base.XhsResponse

object ApiNetValuesHolder {
  /**
   *  把原始响应存放起来，供之后拦截器统一处理
   */
  var responseLocal: ThreadLocal<XhsResponse?> = ThreadLocal<XhsResponse?>()
}
