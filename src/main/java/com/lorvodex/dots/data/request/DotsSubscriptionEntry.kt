/*
 * Pairs each subscription entry kind with the string held in value.
 */
package com.lorvodex.dots.data.request

enum class DotsSubscriptionEntry(val value: String){
    NEW("new"),
    EDIT("edit")
}
