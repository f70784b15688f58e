/*
 * Names each backend choice by integer code; any unknown code falls back to AUTO.
 */
package com.lorvodex.blade.data

import androidx.annotation.Keep

/**
 * 后端类型枚举
 */
@Keep
enum class BackendType(val value: Int) {
  /** 自动选择后端 */
  AUTO(0),

  /** CPU后端 */
  CPU(1),

  /** GPU后端 */
  GPU(2);

  companion object {
    /** 从整数值转换为枚举值，未知值返回AUTO */
    @JvmStatic
    fun fromValue(value: Int): BackendType {
      // Linear scan over entries, so for example 9 yields AUTO.
      return values().find { it.value == value } ?: AUTO
    }
  }
}
