package com.lorvodex.xhsaction.interceptor

/**
 * Returning true consumes the action, and proceed hands that result back up.
 */
interface ActionLinkInterceptor {

  /**
   * [ActionLinkInterceptor]拦截方法
   * @param chain `<class>[Chain]</class>` 拦截器链条
   * @return `<class>[Boolean]</class>` 是否消费当前事件
   */
  fun intercept(chain: Chain): Boolean

  /**
   * [ActionLinkInterceptor]拦截器链条接口
   */
  interface Chain
}
