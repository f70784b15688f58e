/*
 * Wraps a list of CircleInfo entries in one value, with data-class equality over that list.
 */
package com.lorvodex.redmap.basepoimap.model

data class MultiCircle(val circles: List<CircleInfo>) {

}
