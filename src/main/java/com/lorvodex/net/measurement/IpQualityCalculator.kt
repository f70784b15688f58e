/*
 * An empty class with no fields, methods or companion object.
 */
package com.lorvodex.net.measurement

class IpQualityCalculator {

}
