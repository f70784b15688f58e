/*
 * Wraps a single title string as a ChatDrawerItem, so it can sit among other such items.
 */
package com.qualenex.diandian.model

data class DateTitleItem(val title: String) : ChatDrawerItem
