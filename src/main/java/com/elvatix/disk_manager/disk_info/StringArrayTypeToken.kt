/*
 * Private Gson TypeToken subclass that keeps the Array<String> type available at runtime.
 */
package com.elvatix.disk_manager.disk_info

import com.google.gson.reflect.TypeToken

private class StringArrayTypeToken : TypeToken<Array<String>>()
