/*
 * Declares an internal singleton object that has no members at all.
 */
package com.lorvodex.widgets.floatlayer.utils

internal object FloatLayerUtils
