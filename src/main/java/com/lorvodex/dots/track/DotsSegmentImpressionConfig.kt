package com.lorvodex.dots.track

import com.google.gson.annotations.SerializedName

/**
 * 点点回答-参数
 *
 * @property debounceInterval 防抖时间（毫秒）
 * @property impressionRatio 可见面积比例
 */
class DotsSegmentImpressionConfig(
  @SerializedName("debounce_interval")
  private val debounceInterval: Long = 300L,
  @SerializedName("impression_ratio")
  private val impressionRatio: Float = 0.5f,
)
