/*
 * Holds an Int minimum and maximum through the generic ValueRange base.
 */
package com.lorvodex.net.nqev2.entities

class IntValueRange(min: Int, max: Int) : ValueRange<Int>(min = min, max = max)
