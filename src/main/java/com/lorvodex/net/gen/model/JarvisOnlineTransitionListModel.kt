/*
 * Holds the transition info array of the response, read from transition_info_list and null when
 * absent. Kotlin arrays compare by identity, so equality, hash and text are written by hand to use
 * array contents.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.lorvodex.robust.PatchProxy

/**
 * 转场列表响应
 *
 * @param transitionInfoList 转场信息列表
 */
@JsonClass(generateAdapter = true)
public data class JarvisOnlineTransitionListModel(
  @Json(name = "transition_info_list")
  public val transitionInfoList: Array<JarvistransitionInfo>? = null
) : IJarvisOnlineTransitionListModel {
  /**
   * Unless PatchProxy answers first, two models are equal when both arrays are null or hold equal
   * elements in the same order.
   */
  override fun equals(other: Any?): Boolean {
    val result= PatchProxy.proxy1Para(other,this,JarvisOnlineTransitionListModel::class.java,51259)
    if(result.isSupported){return result.result as Boolean}
    if (this === other) return true
    if (other !is JarvisOnlineTransitionListModel) return false

    if (!transitionInfoList.contentEquals(other.transitionInfoList)) return false

    return true
  }
  override fun hashCode(): Int {return transitionInfoList?.contentHashCode() ?: 0}
  override fun toString(): String = "JarvisOnlineTransitionListModel(transitionInfoList=${transitionInfoList.contentToString()})"
}
