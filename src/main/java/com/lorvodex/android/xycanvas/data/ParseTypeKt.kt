@file:JvmName("ParseTypeKt")

package com.lorvodex.android.xycanvas.data

/**
 * 指定 rootNode 的 key
 */
const val XY_DRAW_ROOT_NODE_KEY = "root_node"
