/*
 * Wraps a mutable ArrayList of positioned table cells as one group.
 */
package com.lorvodex.dots.entities.offline

import java.util.ArrayList

data class DotsTableColumns(
    val columnList: ArrayList<DotsTableColumnItem>
)
