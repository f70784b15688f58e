package com.qualenex.diandian.viewmodel

import com.qualenex.diandian.model.ImageCompressMeta
import java.io.File

/**
 * 压缩输出结果。
 *
 * 同时返回压缩后的文件与压缩过程中产生的元数据。
 */
data class CompressResult(
    val file: File,
    val meta: ImageCompressMeta
)
