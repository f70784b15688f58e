/*
 * Base for builders that hold a target Uri and an extras Bundle, and open the target in open2.
 */
package com.lorvodex.xhsaction.builder

import android.content.Context
import android.net.Uri
import android.os.Bundle

/**
 * 路由Builder基类
 */
abstract class AbsRouterBuilder(val uri: Uri) {

  companion object

  /**目标参数*/
  val extras = Bundle()

  /**
   * 跳转到目标页面
   * @param context Context
   */
  abstract fun open2(context: Context)

}
