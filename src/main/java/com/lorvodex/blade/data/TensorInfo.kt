/*
 * Describes a tensor's name, element type, shape and sizes; elementCount and byteSize are stored
 * as given, not derived from shape.
 */
package com.lorvodex.blade.data

import androidx.annotation.Keep

/**
 * 张量信息
 *
 * @property name 张量名称
 * @property dataType 数据类型
 * @property shape 张量形状
 * @property elementCount 元素数量
 * @property byteSize 字节大小
 */
@Keep
data class TensorInfo(
  val name: String,
  val dataType: DataType,
  val shape: IntArray,
  val elementCount: Long,
  val byteSize: Long
) {
  /**
   * 获取形状字符串表示
   */
  fun getShapeString(): String {
    // For example, shape [1,3,224,224] gives "[1,3,224,224]" with no spaces, and an empty shape
    // gives "[]".
    return shape.joinToString(prefix = "[", postfix = "]", separator = ",")
  }

  /**
   * Overridden because the default data-class comparison of arrays is by reference.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (javaClass != other?.javaClass) return false
    other as TensorInfo
    if (name != other.name) return false
    if (dataType != other.dataType) return false
    if (!shape.contentEquals(other.shape)) return false
    if (elementCount != other.elementCount) return false
    return byteSize == other.byteSize
  }

  override fun hashCode(): Int {
    // Combines the fields with the 31 multiplier, using contentHashCode so that equal shapes hash
    // alike.
    return (((name.hashCode() * 31 + dataType.hashCode()) * 31 + shape.contentHashCode()) * 31 +
           elementCount.hashCode()) * 31 + byteSize.hashCode()
  }
  
  override fun toString(): String {
    return "TensorInfo(name='$name', dataType=$dataType, shape=${getShapeString()}, " +
           "elementCount=$elementCount, byteSize=$byteSize)"
  }
}
