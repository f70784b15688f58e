/*
 * Wraps a read-only list of DotsTableColumns cell groups in one value.
 */
package com.lorvodex.dots.entities.offline

data class DotsTableCommonInfo(val array: List<DotsTableColumns>)
