/*
 * Stores salvage payloads as Gson-serialized CacheBean records in the "XYSalvage" key-value store,
 * keyed by token. A separate "SaveBusinessFile" store maps tokens to file paths. Every method goes
 * through XhsKV, so init must run first. loadAllBeans reads every stored record back and puts
 * invalid placeholders where an entry deserializes to null.
 */
package com.lorvodex.xhs.xysalvage.internal.helper

import android.content.Context
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xhs.xhsstorage.XhsKV

object CacheManager:Cache {

    val gson = Gson()

    fun init(context: Context) {
        XhsKV.init(context,false)
    }

    override fun savePayload(token: String, payload: String) {
        XHSLog.debugAppLog("XYSalvage", "CacheManager savePayLoad $token")
        // The payload must parse as a JSON object, otherwise this throws and nothing is stored.
        // The new record starts with the current time and a retry count of 0, and it replaces any
        // earlier record under the same token.
        val asJsonObject = JsonParser().parse(payload).asJsonObject
        XhsKV.getKV("XYSalvage").putString(
            token, gson.toJson(
                CacheBean(
                    token,
                    System.currentTimeMillis(),
                    0,
                    asJsonObject
                )
            )
        )
    }

    override fun deletePayload(token: String) {
        XHSLog.debugAppLog("XYSalvage", "CacheManager deletePayload token:$token")
        XhsKV.getKV("XYSalvage").remove(token)
    }

    /**
     * Replaces whatever is stored under the token, so the given bean becomes that token's whole
     * record.
     */
    override fun saveCacheBean(token: String, bean: CacheBean) {
        XHSLog.debugAppLog("XYSalvage", "CacheManager saveCacheBean $bean")
        XhsKV.getKV("XYSalvage")
            .putString(token, gson.toJson(bean))
    }


    override fun loadAllBeans(): MutableList<CacheBean> {
        val keys: Array<String>? =
            XhsKV.getKV("XYSalvage").getAllKeys()
        val cacheBeans = mutableListOf<CacheBean>()
        keys?.forEach {
            // Entries under this key are skipped and never turned into beans.
            if (it == "kv_mig") {
            } else {
                val st =
                    XhsKV.getKV("XYSalvage").getString(it, "")
                // Gson returns null for an empty stored string. The placeholder below then takes
                // its place, and its startTime of -1 makes isValid false.
                val entity = gson.fromJson(st, CacheBean::class.java)

                //无法解析时用无效的 CacheBean 占位
                cacheBeans.add(entity ?: CacheBean(it, -1, 0, null))
            }
        }
        XHSLog.debugAppLog("XYSalvage", "CacheManager Entry Size:" + cacheBeans.size)
        return cacheBeans
    }

    override fun saveBusinessFile(token: String, filePath: String) {
        XHSLog.debugAppLog("XYSalvage", "CacheManager saveBusinessFile,token:$token, filePath:$filePath")
        XhsKV.getKV("SaveBusinessFile").putString(token, filePath)
    }

    override fun getBusinessFile(token: String): String {
        // Returns an empty string when no path was saved for the token.
        return XhsKV.getKV("SaveBusinessFile").getString(token, "")
    }

    override fun deleteBusinessFile(token: String) {
        XhsKV.getKV("SaveBusinessFile").remove(token)
    }

}
