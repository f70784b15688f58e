/*
 * Gson TypeToken subclass that fixes its captured type argument to Boolean.
 */
package com.lorvodex.rn.bridge.plugin

import com.google.gson.reflect.TypeToken

class AppSessionItemBooleanTypeToken :TypeToken<Boolean>()
