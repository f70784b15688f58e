/*
 * Stores pre-request rule lists as JSON strings in one named key-value store, one entry per
 * caller-given tag. The store opens the first time the object is used, which requires
 * AppProviderManager to hold an application by then. Each save serialises the list with a fresh
 * Gson and overwrites whatever the tag held before; reading parses the tag back as PreRequests.
 * Both kinds of list share the same store and tags.
 */
package com.lorvodex.rn.bridge.prerequest

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lorvodex.rn.bridge.prerequest.entities.PreRequests
import com.lorvodex.rn.bridge.requestpreload.PreRequestsNew
import com.lorvodex.rn.common.provider.AppProviderManager
import com.lorvodex.xhs.xhsstorage.IXhsKV
import com.lorvodex.xhs.xhsstorage.XhsKV2

internal object RnResourceSp {

    private val kvStore: IXhsKV

    /**
     * With no application the initialiser throws, so the first access to RnResourceSp fails
     * instead of returning a store.
     */
    init {
        val application =
            AppProviderManager.getInstance().application
                ?: throw Exception("请先初始化 AppProviderManager")

        kvStore = XhsKV2.createWithName(application, "web_rn_resouce_rule")
    }

    fun saveNewPreRequestArrayList(mList: List<PreRequestsNew>, tag: String) {
        // Serialisation or write errors are printed and swallowed, leaving the previous value
        // under the tag.
        try {
            val json = Gson().toJson(mList)
            kvStore.putString(tag, json)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun savePreRequestArrayList(mList: List<PreRequests>, tag: String) {
        try {
            val json = Gson().toJson(mList)
            kvStore.putString(tag, json)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getPreRequestArrayList(tag: String): List<PreRequests> {
        try {
            val gson = Gson()
            val json = kvStore.getString(tag, null)
            if (json != null) {
                // An anonymous TypeToken subclass keeps ArrayList<PreRequests> available at
                // runtime, so Gson builds PreRequests elements.
                val type = object : TypeToken<ArrayList<PreRequests>>() {}.type
                return gson.fromJson(json, type)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // A missing tag and a failed parse both end here, so callers receive an empty list and
        // cannot tell the two apart.
        return emptyList()
    }

}
