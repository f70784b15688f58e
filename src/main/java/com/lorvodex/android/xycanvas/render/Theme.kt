/*
 * A closed set of two theme singletons, each carrying a display name.
 */
package com.lorvodex.android.xycanvas.render

sealed class Theme(val name: String) {

    object LIGHT : Theme("Light")

    object DARK : Theme("Dark")

}
