/*
 * Builds a Parcelable permission query that by default names four permission keys and the id from
 * AccountManager.getUserId().
 */
package com.qualenex.diandian.bean

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.qualenex.common.account.AccountManager
import kotlinx.parcelize.Parcelize

/**
 * Default values are evaluated on each construction, so the user id is read when the object is
 * built.
 */
@Keep
@Parcelize
data class QueryPermissionReqBean(
    @SerializedName("permissions")
    val permissions: List<String> = listOf("DEEP_RESEARCH_PUSH", "TASK_PUSH", "PERSONALIZED_SWITCH", "DOTS_CHAT_MEMORY"),
    @SerializedName("userId")
    val userId: String = AccountManager.getUserId()
) : Parcelable
