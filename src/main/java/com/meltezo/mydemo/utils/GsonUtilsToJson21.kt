/*
 * Declares an empty private TypeToken subclass capturing Any as its type argument.
 */
package com.meltezo.mydemo.utils

import com.google.gson.reflect.TypeToken

private class GsonUtilsToJson21 : TypeToken<Any>()
