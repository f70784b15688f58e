/*
 * Pairs each subscription entry action with a string; only EDIT's string matches
 * DotsSubscriptionEntry's.
 */
package com.lorvodex.dots.data.request

enum class DotsSubscriptionEntryAction(val value: String){
    NEW_CREATE("new_create"),
    EDIT("edit")
}
