/*
 * Describes one picked media item: its size, duration, type, two URI strings and geo data.
 * Parcelize makes it an Android Parcelable, and Gson reads it using the JSON names path,
 * originPath and type.
 */
package com.qualenex.diandian.album.entities

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 *     选取字段：
 *     path -> uri 路径
 *     originPath -> 原始路径
 *     type 类型
 *     width -> 原宽
 *     height -> 原高
 *     duration 时长
 *
 *     两个条目以 originPath 判断是否相同
 */
@Parcelize
data class SelectedItem(
    var width: Int = 0,
    var height: Int = 0,
    @SerializedName("originPath") var originPathUriString: String = "",
    @SerializedName("path") var pathUriString: String = "",
    @SerializedName("type") var type: String = "",
    var duration: Int = 0,
    var geoBean: GeoBean = GeoBean()
) : Parcelable {
    /**
     * No other field is compared, so collections treat an item with a changed path, size or type
     * as the same one.
     */
    override fun equals(other: Any?): Boolean = if (other == null || other !is SelectedItem) {
        false
    } else originPathUriString == other.originPathUriString

    /**
     * The hash uses only originPathUriString to match equals, so changing that var while the item
     * sits in a hash set leaves it under the old bucket.
     */
    override fun hashCode(): Int {
        return originPathUriString.hashCode()
    }



}
