/*
 * Holds a mutable, unordered String-keyed map of FontAssets, initially empty.
 */
package com.lorvodex.xhsreactnative.entities

import java.util.HashMap

class LocalFontAssetsMap {
    val fontMap = HashMap<String, FontAssets>()
}
