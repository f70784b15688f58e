/*
 * Declares an empty class with an empty companion object.
 */
package com.lorvodex.rn.tracker.utils

class FeApmSampleUtil {
    companion object
}
