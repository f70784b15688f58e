/*
 * Captures MutableList<FlagWithJsonValueBean> so the element type survives erasure when Gson reads
 * it.
 */
package com.lorvodex.dev.exp.itemview

import com.google.gson.reflect.TypeToken

class InitViewLambda2GetValue : TypeToken<MutableList<FlagWithJsonValueBean>>() {}
