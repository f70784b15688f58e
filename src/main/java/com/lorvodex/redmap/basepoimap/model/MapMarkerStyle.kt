/*
 * Holds one marker style read by Gson: a required style id plus optional style variants, and each
 * variant stays null when its key is absent.
 */
package com.lorvodex.redmap.basepoimap.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class MapMarkerStyle(
        @SerializedName("style_id")
        val styleId: String,
        @SerializedName("standard_info_style")
        val standardInfoStyle: StandardInfoStyle? = null,
        @SerializedName("simple_info_style")
        val simpleInfoStyle: SimpleInfoStyle? = null,
        val objectTitleStyle: ObjectTitleStyle? = null, // 物件标签
        val titleStyle: TitleStyle? = null,
        val miniIconStyle: MiniIconStyle? = null,
        val iconTitleStyle: IconTitleStyle? = null,
        val imageStyle: ImageStyle? = null,
        val superMarkerStyle: SuperMarkerStyle? = null,
        val groupPoiMarkerStyle: GroupPoiMarkerStyle? = null,
        val coloredTextStyle: ColoredTextStyle? = null
)
