package com.lorvodex.entities.share

/**
 * 分享降级模块的状态的枚举类
 */
enum class ShareDownGradeStatus(val value: String) {
  /**
   * Each value is the lowercase form of its constant's name.
   */
  NONE("none"),//未请求到数据
  SUCCESS("success"),//请求到数据，降级成功
  FAILED("failed"),//降级数据中毒
  TIMEOUT("timeout");//数据请求超时
}
