/*
 * Picks the concrete marker style that a MapMarkerStyle's styleId selects, then checks that this
 * style carries the fields it needs. isStyleValid calls resolveStyle and applies one rule per
 * style type. An unmatched id, or a failed rule, is logged and returns false. Both functions first
 * ask PatchProxy and return its result instead whenever it reports support.
 */
@file:JvmName("MarkerInfoKt")

package com.lorvodex.redmap.basepoimap.model

import com.lorvodex.robust.PatchProxy
import com.lorvodex.xhs.log.XHSLog

// MarkerInfoKt is this file's facade class; Kotlin code has no class literal for it
fun MapMarkerStyle?.resolveStyle(): IMarkerStyle? {
    val proxyResult = PatchProxy.proxy1Para(this, null,
        Class.forName("com.lorvodex.redmap.basepoimap.model.MarkerInfoKt"), 11529)
    if (proxyResult.isSupported) {
        return proxyResult.result as IMarkerStyle?
    }
    val style = this ?: return null
    // A null receiver or an unknown id gives null. Note that "pinInfoStyle" selects
    // groupPoiMarkerStyle rather than a field with a matching name.
    return when (style.styleId) {
        "titleStyle" -> style.titleStyle
        "imageStyle" -> style.imageStyle
        "coloredTextStyle" -> style.coloredTextStyle
        "simpleInfoStyle" -> style.simpleInfoStyle
        "miniIconStyle" -> style.miniIconStyle
        "standardInfoStyle" -> style.standardInfoStyle
        "pinInfoStyle" -> style.groupPoiMarkerStyle
        "superMarkerStyle" -> style.superMarkerStyle
        "iconTitleStyle" -> style.iconTitleStyle
        "objectTitleStyle" -> style.objectTitleStyle
        else -> null
    }
}

fun MapMarkerStyle.isStyleValid(): Boolean {
    val proxyResult = PatchProxy.proxy1Para(this, null,
        Class.forName("com.lorvodex.redmap.basepoimap.model.MarkerInfoKt"), 11538)
    if (proxyResult.isSupported) {
        return proxyResult.result as Boolean
    }
    val style = this.resolveStyle()

    // The when is exhaustive over the resolved types plus null, so it needs no else branch.
    val result = when (style) {
        is StandardInfoStyle -> {
            style.icon.isNotBlank() && style.title.isNotBlank()
        }
        is SimpleInfoStyle -> {
            style.icon.isNotBlank() && style.title.isNotBlank()
        }
        is ObjectTitleStyle -> {
            // This check uses isNotEmpty, so a whitespace-only title passes here, unlike the
            // isNotBlank checks above.
            style.icon.isNotBlank() && style.title.isNotEmpty()
        }
        is TitleStyle -> {
            style.title.isNotBlank()
        }
        is ColoredTextStyle -> style.title.isNotBlank()
        is MiniIconStyle -> style.icon.isNotBlank()
        is IconTitleStyle -> {
            // Either a non-blank icon or a non-blank title is enough; both may be null.
            !style.icon.isNullOrBlank() || !style.title.isNullOrBlank()
        }
        is ImageStyle -> {
            // Width and height must each be at least 1, so a width of 0 fails even when the image
            // is set.
            style.image.isNotBlank() && style.width >= 1 && style.height >= 1
        }
        is SuperMarkerStyle -> {
            // This needs a non-empty main image and title; whitespace-only strings still pass.
            if (style.mainImage.isNullOrEmpty()) false
            else !style.title.isNullOrEmpty()
        }
        is GroupPoiMarkerStyle -> {
            !style.icon.isNullOrEmpty() && !style.title.isNullOrEmpty() && !style.desc.isNullOrEmpty()
        }
        null -> {
            XHSLog.errorAppLog("MarkerInfo", "styleId: $styleId 不匹配")
            // Returning here means the !! in the failure log below only ever sees a resolved
            // style.
            return false
        }
    }
    if (!result) {
        XHSLog.errorAppLog("MarkerInfo", "${style!!.javaClass.name}-必要元素缺失")
    }
    return result
}
