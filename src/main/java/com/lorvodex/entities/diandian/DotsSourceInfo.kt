/*
 * Carries the source details of an item as an immutable value that Gson fills from snake_case JSON
 * keys and Android passes between components as a Parcelable.
 */
package com.lorvodex.entities.diandian

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class DotsSourceInfo(
        @SerializedName("source_count")
        val sourceCount: Int = 0,

        /**
         * 来源头像的地址
         */
        @SerializedName("avatar_urls")
        val avatarUrls: List<String> = emptyList(),

        @SerializedName("is_authority")
        val isAuthority: Boolean = false,

        @SerializedName("parent_source")
        val parentSource: String = "",

         /**
         * 笔记id
          */
        @SerializedName("note_id")
        val noteId: String = "",

        /**
         * 关键词
         */
       @SerializedName("query_key_word")
        val queryKeyWord: String = "",

        @SerializedName("user_id")
        val userId: String = "",

        @SerializedName("poi_id")
        val poiId: String = "" ,

        @SerializedName("goods_id")
        val goodsId: String = "",

        @SerializedName("comment_id")
        val commentId: String = ""
) : Parcelable
