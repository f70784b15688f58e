/*
 * Declares an internal singleton object whose body has no members.
 */
package com.lorvodex.widgets.floatlayer.element

internal object GraphUtils
