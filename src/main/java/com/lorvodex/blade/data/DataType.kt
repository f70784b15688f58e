/*
 * Maps integer codes to tensor element types and gives each type's size in bytes, with unknown
 * codes mapped to UNKNOWN.
 */
package com.lorvodex.blade.data

import androidx.annotation.Keep

/**
 * 数据类型枚举
 */
@Keep
enum class DataType(val value: Int) {
  /** 未知类型 */
  UNKNOWN(0),

  /** 32位浮点数 */
  FLOAT32(1),

  /** 32位整数 */
  INT32(2),

  /** 8位无符号整数 */
  UINT8(3),

  /** 8位有符号整数 */
  INT8(4),

  /** 16位浮点数 */
  FLOAT16(5),

  /** 64位整数 */
  INT64(6);

  /** 获取数据类型的字节大小 */
  val byteSize: Int
    get() = when (this) {
      // Size is zero for UNKNOWN, so an element count times this size yields 0 bytes.
      UNKNOWN -> 0
      // For example, 10 FLOAT32 elements take 40 bytes.
      FLOAT32, INT32 -> 4
      FLOAT16 -> 2
      UINT8, INT8 -> 1
      INT64 -> 8
    }

  companion object {
    /** 从整数值转换为枚举值，未知值返回UNKNOWN */
    @JvmStatic
    fun fromValue(value: Int): DataType {
      return values().find { it.value == value } ?: UNKNOWN
    }
  }
}
