package com.qualenex.diandian.model

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * TableData 表格数据（表头与二维行数据）
 */
@Keep
@Parcelize
data class TableData(
    @SerializedName("header") val headerList: List<String>,
    @SerializedName("rows") val rowList: List<List<String>>
) : Parcelable
