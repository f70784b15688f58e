package com.qualenex.diandian.bluelink.richtext.config

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * 样式分组配置
 *
 * ```json
 * {
 *   "group_id": "12345",
 *   "union_groups": ["54321", "65432", "76543"],
 *   "android_processor_alisa": "sample_video"
 * }
 * ```
 *
 * 1. [groupId] 表示当前 group 的 id
 * 2. [unionGroups]：被认为相同的样式的 Group ID 集合
 * 3. [androidProcessorAlias] : Android 端的样式处理类别
 */
@Parcelize
public class GroupConfig(

    @SerializedName("group_id")
    public val groupId: String,

    @SerializedName("union_groups")
    public val unionGroups: List<String>? = null,

    @SerializedName("android_processor_alisa")
    public val androidProcessorAlias: String? = null,
) : Parcelable
