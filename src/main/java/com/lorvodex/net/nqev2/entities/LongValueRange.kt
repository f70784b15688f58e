/*
 * Holds a Long minimum and maximum through the generic ValueRange base.
 */
package com.lorvodex.net.nqev2.entities

class LongValueRange(min: Long, max: Long) : ValueRange<Long>(min = min, max = max)
