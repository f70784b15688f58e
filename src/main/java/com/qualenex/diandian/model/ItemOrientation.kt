/*
 * Names the two ways a row of items can be laid out.
 */
package com.qualenex.diandian.model

enum class ItemOrientation {
    //落子铺满
    VERTICAL,
    //左右滚动
    HORIZONTAL
}
