/*
 * Captures FlagWithJsonValueBean as a Gson TypeToken so its type can be read at runtime.
 */
package com.lorvodex.dev.exp.itemview

import com.google.gson.reflect.TypeToken

class InitViewLambda1GetValueJustOnce : TypeToken<FlagWithJsonValueBean>() {}
