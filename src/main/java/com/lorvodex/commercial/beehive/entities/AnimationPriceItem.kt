/*
 * Mutable holder for where and how a price string is drawn: the text, its integer position and
 * size, typeface, text size and color, and float accuracy loss for each coordinate.
 */
package com.lorvodex.commercial.beehive.entities

import android.graphics.Color
import android.graphics.Typeface

/**
 * 价格动画的数据模型
 */
class AnimationPriceItem {
    //价格文字内容
    var priceText: String = ""
    //价格文字位置的x坐标
    var priceX: Int = 0
    //价格文字位置的y坐标
    var priceY: Int = 0
    //价格文字的宽度
    var priceWidth: Int = 0
    //价格文字的高度
    var priceHeight: Int = 0
    //价格的字体样式
    var priceTypeface: Typeface? = null
    //价格的字体大小
    var priceTextSize: Float = 0f
    //价格的字体颜色
    var priceTextColor = Color.BLACK
    //价格坐标的精度损失
    var accuracyLossX: Float = 0F
    var accuracyLossY: Float = 0F

    /**
     * The debug text leaves out both accuracy-loss fields, and priceTextColor prints as the packed
     * color Int, which is Color.BLACK by default.
     */
    override fun toString(): String {
        return "priceText:$priceText" +
                "|priceX:$priceX" +
                "|priceY:$priceY" +
                "|priceWidth:$priceWidth" +
                "|priceHeight:$priceHeight" +
                "|priceTypeface:$priceTypeface" +
                "|priceTextSize:$priceTextSize" +
                "|priceTextColor:$priceTextColor"
    }
}
