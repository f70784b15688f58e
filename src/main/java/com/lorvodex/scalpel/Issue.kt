/*
 * The base issue type, holding a tag, a Reason and a WaterLevel.
 */
package com.lorvodex.scalpel

open class Issue(
        val tag: String,
        val reason: Reason,
        val waterLevel: WaterLevel
)
