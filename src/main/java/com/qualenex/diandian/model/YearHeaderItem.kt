/*
 * Drawer list entry holding a year label kept as text.
 */
package com.qualenex.diandian.model

data class YearHeaderItem(val year: String) : ChatDrawerItem
