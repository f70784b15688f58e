/*
 * Holds one shared Gson instance, built once with pretty printing so that JSON output is readable.
 */
package com.lorvodex.smarttracking.logging

import com.google.gson.Gson
import com.google.gson.GsonBuilder

class TrackerLogHelper {
    companion object {
        val gson: Gson =
                GsonBuilder()
                        .setPrettyPrinting()
                        .create()
    }
}
