/*
 * Input element holding image items and a mutable image source string, empty by default.
 */
package com.lorvodex.dots.element.input

import com.lorvodex.dots.element.input.entity.DotsImageItem

class DotsImageInputElement(
    val imageItems: List<DotsImageItem>,
    var imageSource: String = "",
    params: DotsInputParams
) : DotsInputElement(params)
