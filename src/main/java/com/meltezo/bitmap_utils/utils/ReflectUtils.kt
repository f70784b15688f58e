/*
 * Holds two private maps from string keys to reflected Field objects, both starting empty.
 */
package com.meltezo.bitmap_utils.utils

import java.lang.reflect.Field

object ReflectUtils {
    private val fieldCache: MutableMap<String, Field> = mutableMapOf()
    private val staticFieldCache: MutableMap<String, Field> = mutableMapOf()
}
