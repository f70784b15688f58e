/*
 * An empty class holding only an empty companion object.
 */
package com.lorvodex.net.measurement

class HttpMeasureHelper {
    companion object
}
