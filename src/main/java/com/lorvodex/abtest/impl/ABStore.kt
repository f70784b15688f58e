/*
 * Key-value storage contract for experiment data. init prepares the store for a tag and options.
 * contains, getString and getAll read from it. Writes go through the Editor that edit returns,
 * where putString and remove return the editor so calls can be chained before commit.
 */
package com.lorvodex.abtest.impl

import android.content.Context

import com.lorvodex.abtest.ABOptions
import com.lorvodex.abtest.entities.ExperimentPair

interface ABStore {

    fun toExperimentPair(value: String?): ExperimentPair

    fun init(context: Context, options: ABOptions, tag: String)

    operator fun contains(key: String?): Boolean

    fun getAll(): Map<String, *>?


    fun getString(key: String?, defValue: String?): String?

    // 编辑器
    fun edit(): Editor

    interface Editor {
        // 存储字符串，可能提供expId
        fun putString(key: String, value: String, expId:String?="")
            : Editor

        // commit
        fun commit()

        // 删除特定的key
        fun remove(key: String): Editor
    }
}
