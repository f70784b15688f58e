/*
 * Holds a Double minimum and maximum through the generic ValueRange base.
 */
package com.lorvodex.net.nqev2.entities

class DoubleValueRange(min: Double, max: Double) : ValueRange<Double>(min = min, max = max)
