/*
 * Helpers for the script bridge: a depth-first search of a component tree by node id, and reading
 * a template's script file as UTF-8 text.
 */
package com.lorvodex.android.xycanvas.js

import android.view.View
import android.widget.TextView
import com.lorvodex.android.xycanvas.render.Component
import com.lorvodex.android.xycanvas.render.ComponentTree
import com.lorvodex.android.xycanvas.template.Template
import java.io.FileInputStream
import java.io.InputStreamReader

/**
 * Script file name resolved inside a template through jsFilePath.
 */
const val JS_FILE: String = "index.js"

fun <T : View> Component<out T>.bindEvent() {
}

fun <T : View> Component<out T>.bindStyle() {
    val view = androidView
    if (view is TextView) {

    }
}

/**
 * Checks this tree's own node first, then each child in order, recursing into subtrees; the first
 * match wins, so with duplicate ids the earliest in depth-first order is returned.
 */
fun ComponentTree<*>.findById(id: String): Component<*>? {
    if (node.id == id) {
        return this
    }
    children.forEach {
        if (it is ComponentTree<*>) {
            val component = it.findById(id)
            if (component != null) {
                return component
            }
        } else if (it is Component<*>) {
            val component = it.findById(id)
            if (it.findById(id) != null) {
                return component
            }
        }
    }
    return null
}

/**
 * A plain component matches only its own node id and has no children to search.
 */
fun Component<*>.findById(id: String): Component<*>? {
    return if (id == node.id) this else null
}

fun jsStringReader(template: Template): String {
    val jsFile = FileInputStream(template.jsFilePath(JS_FILE))
    // use closes the reader and stream even if reading throws; a missing file already makes
    // FileInputStream throw before this line.
    return InputStreamReader(jsFile, Charsets.UTF_8).buffered().use { it.readText() }
}
