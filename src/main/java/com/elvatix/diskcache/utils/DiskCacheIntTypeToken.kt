/*
 * Declares a Gson type token for Kotlin Int with no members of its own.
 */
package com.elvatix.diskcache.utils

import com.google.gson.reflect.TypeToken

class DiskCacheIntTypeToken : TypeToken<Int>()
