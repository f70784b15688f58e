/*
 * A BadgeView subclass that stores a text size and adds a background resource setter.
 */
package com.lorvodex.widgets

/**
 * 带背景xml的类: setViewBackgroundResource
 */
open class NewBadgeView : BadgeView() {
    private var textSize:Int = 0

    fun setTextSize(size:Int) {
        textSize = size
    }

    fun setViewBackgroundResource(resource: Int){
        setBackgroundResource(resource)
    }
}
