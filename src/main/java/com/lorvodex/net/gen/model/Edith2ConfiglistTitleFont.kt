package com.lorvodex.net.gen.model

import java.math.BigDecimal

// 标题字体
@com.squareup.moshi.JsonClass(generateAdapter = true)
data class Edith2ConfiglistTitleFont(
    // ID
    @com.squareup.moshi.Json(name = "id") val id: BigDecimal,
    // 图标
    @com.squareup.moshi.Json(name = "icon") val icon: String,
    // 名称
    @com.squareup.moshi.Json(name = "name") val name: String,
    // 字体样式
    @com.squareup.moshi.Json(name = "font_styles") val fontStyles: Array<Edith2ConfiglistFontStyles>,
    // 素材包路径
    @com.squareup.moshi.Json(name = "source_package_url") val sourcePackageUrl: String,
    // 素材包md5
    @com.squareup.moshi.Json(name = "source_package_md5") val sourcePackageMd5: String,
    // 素材包类型
    @com.squareup.moshi.Json(name = "processor_type") val processorType: BigDecimal,
    // 动态素材包路径
    @com.squareup.moshi.Json(name = "dynamic_source_package_url") val dynamicSourcePackageUrl: String,
    // 动态素材包md5
    @com.squareup.moshi.Json(name = "dynamic_source_package_md5") val dynamicSourcePackageMd5: String,
    // 文案
    @com.squareup.moshi.Json(name = "text") val text: String,
    // 类型
    @com.squareup.moshi.Json(name = "type") val type: BigDecimal
)
