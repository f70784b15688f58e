/*
 * Keeps on-device caches of upload file ids for each token and file type. A permit store maps each
 * id to whether it is still unused, and a pending store maps a file path's hash to the id reserved
 * for resuming that file's upload. persistFileIds fills the permit store, and markFileIdStatus
 * flips an id to used. markPendingFileId, getPendingFileId and deletePendingFileId track the
 * resumable id, which is handed back only while the permit store still lists it as unused. clear
 * and clearAll delete the backing files under filesDir/mmkv once they are at least three hours
 * old.
 */
package com.lorvodex.uploader.api.internal

import com.lorvodex.platform.ContextGetter
import com.lorvodex.robuster.core.logger.Logger
import com.lorvodex.uploader.api.BusinessTypeDef
import com.lorvodex.uploader.api.FileTypeDef
import com.lorvodex.utils.core.FileUtils
import com.lorvodex.xhs.xhsstorage.XhsKV
import java.io.File
import java.util.concurrent.TimeUnit

object TokenPermitHelper {

    /**
     * Prefix of every permit store name; clearAll matches files in the mmkv directory by it.
     */
    private const val KV_NAME = "robuster_permit_ids"
    private const val KV_PEND_FILEID = "robuster_pending_id"
    /**
     * Keys shorter than this are never returned as ids by getAvailableFileIds.
     */
    private const val FILE_ID_MIN_SIZE = 10
    /**
     * Age in hours at or after which clear and clearAll delete a store file.
     */
    private const val TOKEN_EXPIRED_MAX_INTERVAL = 3L

    /**
     * Held in memory only, so it starts as false in each process until setCapaTokenAPIOptEnable
     * changes it.
     */
    @JvmStatic
    private var capaTokenAPIOpt = false

    @Synchronized
    fun clear(token: String, fileType: String) {
        // The store is closed first, before its file may be deleted below.
        XhsKV.getKV(permitKey(token, fileType)).close()
        val context = ContextGetter.applicationContext()
        val mmkvPath = context.applicationContext.filesDir
        val dirFile = File(mmkvPath, "mmkv")
        if (dirFile.isDirectory) {
            val permitIdsFile = File(dirFile, permitKey(token, fileType))
            // If the file does not exist, lastModified() is 0, so the interval exceeds three hours
            // and deletion is attempted anyway.
            val interval: Long = System.currentTimeMillis() - permitIdsFile.lastModified()
            if (interval >= TimeUnit.HOURS.toMillis(TOKEN_EXPIRED_MAX_INTERVAL)) {
                // The store file is removed together with its same-named .crc companion.
                val permitIdsCrcFile = File(dirFile, "${permitKey(token, fileType)}.crc")
                Logger.info("clear token, fileType:${permitKey(token, fileType)}")
                FileUtils.deleteFile(permitIdsFile)
                FileUtils.deleteFile(permitIdsCrcFile)
            }
        }
    }

    /**
     * 清除过期的本地token缓存文件
     */
    @Suppress("TooGenericExceptionCaught")
    @Synchronized
    fun clearAll() {
        // The flag is false by default, so this sweep does nothing, and persistFileIds skips it,
        // until clearAllEnable(true) is called.
        if (!clearAllEnable) {
            return
        }
        try {
            val context = ContextGetter.applicationContext()
            val mmkvPath = context.applicationContext.filesDir
            val dirFile = File(mmkvPath, "mmkv")
            if (dirFile.isDirectory) {
                // A null from listFiles() skips the sweep; only names starting with either store
                // prefix are touched, so other files in the directory stay.
                dirFile.listFiles()?.forEach { file ->
                    if (file.name.startsWith(KV_NAME) || file.name.startsWith(KV_PEND_FILEID)) {
                        val interval: Long = System.currentTimeMillis() - file.lastModified()
                        if (interval >= TimeUnit.HOURS.toMillis(TOKEN_EXPIRED_MAX_INTERVAL)) {
                            Logger.info("clear token, fileType:${file.absolutePath}")
                            val crcFile = File("${file.absolutePath}.crc")
                            FileUtils.deleteFile(file)
                            FileUtils.deleteFile(crcFile)
                        }
                    }
                }
            }
        } catch (t: Throwable) {
            Logger.exceptionWithMessage("clear token error", t)
        }
    }

    /**
     * 清除暂存的id文件id
     *
     * @param token 本地唯一token
     */
    @Synchronized
    fun deletePendingFileId(token: String, fileType: String, filePath: String) {
        if (filePath.isNotEmpty() && token.isNotEmpty()) {
            // The key is the decimal hash of the path, e.g. "abc" gives "96354"; markPendingFileId
            // and getPendingFileId derive it the same way.
            val fpKey = filePath.hashCode().toString()
            XhsKV.getKV(resumeUploadKey(token, fileType)).remove(fpKey)
        }
    }

    /**
     * 获取可用的文件id
     *
     * @param token 本地唯一token
     */
    @Synchronized
    fun getAvailableFileIds(token: String, fileType: String): List<String> {
        val kv = XhsKV.getKV(permitKey(token, fileType))
        // Keeps only ids stored as true and at least 10 characters long; a null key list gives an
        // empty list.
        return kv.getAllKeys()?.filter {
            kv.getBoolean(it, false) && it.length >= FILE_ID_MIN_SIZE
        } ?: return arrayListOf()
    }

    /**
     * 获取暂存的文件id
     *
     * @param token    本地唯一token
     * @param fileType 图片scene或视频format
     * @param filePath 图片文件路径
     */
    @Synchronized
    fun getPendingFileId(token: String, fileType: String, filePath: String): String {
        if (filePath.isNotEmpty() && token.isNotEmpty()) {
            val fpKey: String = filePath.hashCode().toString()
            val oldId = XhsKV.getKV(resumeUploadKey(token, fileType)).getString(fpKey, "")
            // The cached id comes back only while the permit store still marks it unused; after
            // markFileIdStatus(..., false) for it, or after the store is wiped, this returns "".
            return if (getAvailableFileIds(token, fileType).contains(oldId)) {
                oldId
            } else {
                ""
            }
        }
        // An empty path or token gives the same "" as having no cached id.
        return ""
    }

    /**
     * 写入可用的文件id
     *
     * @param token     本地唯一token
     * @param fileType  图片scene或视频format
     * @param fileId    可用的文件id
     * @param available false表示已使用
     */
    @Synchronized
    fun markFileIdStatus(token: String, fileType: String, fileId: String, available: Boolean) {
        val kv = XhsKV.getKV(permitKey(token, fileType))
        // Overwrites any earlier status; ids never written read as used, because
        // getAvailableFileIds defaults to false.
        kv.putBoolean(fileId, available)
    }

    /**
     * 暂存文件id，用于断点续传
     *
     * @param token    本地唯一token
     * @param fileType 图片scene或视频format
     * @param filePath 图片文件路径
     * @param fileId   暂存的文件id
     */
    @Synchronized
    fun markPendingFileId(token: String, fileType: String, filePath: String, fileId: String) {
        // Empty inputs are ignored, so nothing is reserved and a later getPendingFileId returns
        // "".
        if (filePath.isNotEmpty() && fileId.isNotEmpty() && token.isNotEmpty()) {
            val fpKey = filePath.hashCode().toString()
            XhsKV.getKV(resumeUploadKey(token, fileType)).putString(fpKey, fileId)
        }
    }

    /**
     * 清除过期缓存后重新写入文件id
     */
    @Synchronized
    fun persistFileIds(token: String, fileType: String, fileIds: List<String>, available: Boolean) {
        // Old files of all tokens are swept first (only when enabled), then this token's store is
        // wiped so ids from an earlier batch do not survive beside the new ones.
        clearAll()
        XhsKV.getKV(permitKey(token, fileType)).clearAll()
        fileIds.forEach { id ->
            val kv = XhsKV.getKV(permitKey(token, fileType))
            kv.putBoolean(id, available)
        }
    }

    /**
     * A null token hashes as an empty string; e.g. fileType "image" with token "abc" gives
     * "robuster_permit_ids_image96354", and a negative hash puts a minus sign after the file type.
     */
    private fun permitKey(token: String?, fileType: String): String {
        return "${KV_NAME}_$fileType${(token ?: "").hashCode()}"
    }

    /**
     * Same shape as permitKey with the pending prefix, e.g. "robuster_pending_id_image96354".
     */
    private fun resumeUploadKey(token: String, fileType: String): String {
        return "${KV_PEND_FILEID}_$fileType${token.hashCode()}"
    }

    /**
     * Read only by clearAll; changed through clearAllEnable(enable).
     */
    private var clearAllEnable = false

    internal fun withoutLogin(
        @BusinessTypeDef business: Int,
        @FileTypeDef type: String
    ) = if (type.isEmpty()) {
        false
    } else {
        // True only when the type equals the entry for that business, e.g. business 17 with
        // "login_log" is true, while business 17 with "kuri_feedback", or a business absent from
        // the map, is false.
        type == IGNORE_LOGIN_MAP[business]
    }

    fun clearAllEnable(enable: Boolean) {
        clearAllEnable = enable
    }

    /**
     * Only business id 0 counts as capa.
     */
    internal fun isCapaBusiness(
        @BusinessTypeDef business: Int
    ) = business == 0

    fun isCapaTokenAPIOptEnable(): Boolean {
        return capaTokenAPIOpt
    }

    fun setCapaTokenAPIOptEnable(enable: Boolean) {
        capaTokenAPIOpt = enable
    }

    /**
     * Business ids 17 and 27 each allow exactly one file type without login.
     */
    private val IGNORE_LOGIN_MAP = HashMap<Int, String>().apply {
        put(17, "login_log")
        put(27, "kuri_feedback")
    }
}
