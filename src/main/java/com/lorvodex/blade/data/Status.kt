/*
 * Defines result codes with integer values, helpers to test for success and a fixed English
 * message per code. fromValue maps integers back, treating any unrecognised code as an internal
 * error.
 */
package com.lorvodex.blade.data

import androidx.annotation.Keep

/**
 * 状态码枚举
 */
@Keep
enum class Status(val value: Int) {
  /** 成功 */
  OK(0),
  
  /** 参数错误 */
  ERROR_PARAMETER(1),
  
  /** 模型错误 */
  ERROR_MODEL(2),
  
  /** 输入错误 */
  ERROR_INPUT(3),
  
  /** 输出错误 */
  ERROR_OUTPUT(4),
  
  /** 执行错误 */
  ERROR_EXECUTION(5),
  
  /** 资源错误 */
  ERROR_RESOURCE(6),
  
  /** 不支持的操作 */
  ERROR_NOT_SUPPORTED(7),
  
  /** 内部错误 */
  ERROR_INTERNAL(8);
  
  /**
   * 检查状态是否为错误
   */
  fun isError(): Boolean {
    // Every code other than OK counts as an error, so isError is always the negation of isOk.
    return this != OK
  }
  
  /**
   * 检查状态是否为成功
   */
  fun isOk(): Boolean {
    return this == OK
  }
  
  /**
   * 获取状态描述
   */
  fun getMessage(): String {
    return when (this) {
      OK -> "Success"
      ERROR_PARAMETER -> "Parameter error"
      ERROR_MODEL -> "Model error"
      ERROR_INPUT -> "Input error"
      ERROR_OUTPUT -> "Output error"
      ERROR_EXECUTION -> "Execution error"
      ERROR_RESOURCE -> "Resource error"
      ERROR_NOT_SUPPORTED -> "Not supported"
      ERROR_INTERNAL -> "Internal error"
    }
  }
  
  companion object {
    /**
     * 从整数值转换为枚举值，未知值返回ERROR_INTERNAL
     */
    @JvmStatic
    fun fromValue(value: Int): Status {
      // For example, 5 gives ERROR_EXECUTION, while 42 matches nothing and gives ERROR_INTERNAL.
      return values().find { it.value == value } ?: ERROR_INTERNAL
    }
  }
}
