/*
 * Holds a mutable String-keyed ReactBundle map that keeps insertion order.
 */
package com.lorvodex.xhsreactnative.entities

import java.util.LinkedHashMap

class LocalReactBundles {
    val bundleMap = LinkedHashMap<String, ReactBundle>()
}
