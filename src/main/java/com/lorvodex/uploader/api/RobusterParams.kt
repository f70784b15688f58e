/*
 * Holds the inputs of one upload: a business id, the source given as a path, a byte array or a
 * Uri, the file type, the environment and options such as multi-upload, resume and priority.
 * Equality and hashing look only at business, filePath, the contents of fileBytes, env and
 * business_type, so requests that differ only in other fields compare equal. fileLength takes the
 * size from fileBytes when present, otherwise from the file at filePath.
 */
package com.lorvodex.uploader.api

import android.net.Uri
import com.lorvodex.robust.PatchProxy
import java.io.File
import java.util.UUID

data class RobusterParams(
        /**
         * 业务id,必须填写
         */
        @BusinessTypeDef
        val business: Int,
        /**
         * 要上传的文件路径
         */
        val filePath: String? = null,
        /**
         * 要上传的文件字节数组
         */
        val fileBytes: ByteArray? = null,
        /**
         * 要上传的文件Uri
         */
        val uri: Uri? = null,

        /**
         * 文件类型，取值见FileTypeDef
         */
        @FileTypeDef
        val type: String,
        /**
         * 使用的环境，详见Env
         */
        val env: Env,
        /**
         * 文件id
         */
        val fileId: String? = null,
        /**
         * 业务类型，默认为"post"
         */
        val business_type: String = "post",

        val uploadConfig: UploadConfig? = null,

        /**
         * 是否多路上传
         */
        val isMultiUpload: Boolean = false,

        /**
         * 断点续传 默认关闭
         */
        val useBreakPointContinue: Boolean = false,

        /**
         * Uploader的优先级
         */
        val uploadPriority: UploaderPriority = UploaderPriority.DEFAULT
) {
    /**
     * A fresh random id for each instance, including each copy(), and it is left out of equals and
     * hashCode, so two equal params can carry different task ids.
     */
    val taskId: String = UUID.randomUUID().toString()

    override fun equals(other: Any?): Boolean {
        // When PatchProxy reports the call as supported, its result is returned and the comparison
        // below is skipped.
        val patchProxyResult = PatchProxy.proxy1Para(other, this, RobusterParams::class.java, 47589)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as Boolean
        }

        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as RobusterParams

        if (business != other.business) return false
        if (filePath != other.filePath) return false
        if (fileBytes != null) {
            if (other.fileBytes == null) return false
            // contentEquals compares the bytes themselves; == on arrays would compare references,
            // so equal data in two arrays would not match.
            if (!fileBytes.contentEquals(other.fileBytes)) return false
        } else if (other.fileBytes != null) return false
        if (env != other.env) return false
        if (business_type != other.business_type) return false

        return true
    }

    /**
     * Uses the same fields as equals with the usual 31 multiplier, and contentHashCode so arrays
     * with equal bytes hash alike.
     */
    override fun hashCode(): Int {
        var result = business
        result = 31 * result + (filePath?.hashCode() ?: 0)
        result = 31 * result + (fileBytes?.contentHashCode() ?: 0)
        result = 31 * result + env.hashCode()
        result = 31 * result + business_type.hashCode()
        return result
    }

    fun fileLength(): Long {
        val patchProxyResult = PatchProxy.proxy0Para(this, RobusterParams::class.java, 47592)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as Long
        }

        // fileBytes wins even when filePath is also set, e.g. 1024 bytes gives 1024L; otherwise
        // java.io.File.length() returns 0 for a missing file. uri is never consulted.
        return fileBytes?.size?.toLong() ?: File(filePath).length()
    }
}
