/*
 * Defines an enum of three constants, whose ordinals follow declaration order.
 */
package com.lorvodex.abtest.entities

enum class BizType {
    NATIVE, FULISHE, SHEQU
}
