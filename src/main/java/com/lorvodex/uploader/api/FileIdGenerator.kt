/*
 * Gives each file a hex ID that is kept in the KVImpl store under a key made from the device ID
 * and file name. The ID is created and saved on the first request and reused after that; clear
 * removes it so the next call makes a new one.
 */
package com.lorvodex.uploader.api

import com.lorvodex.robuster.core.auth.Utils
import com.lorvodex.uploader.api.internal.KVImpl
import com.lorvodex.utils.core.DeviceUtils
import java.io.File

object FileIdGenerator {

    fun getVideoFileId(file: File): String {
        // An empty stored value counts as missing, so a new ID is generated and overwrites it.
        return KVImpl.getString(getKey(file), "")?.takeIf {
            it.isNotEmpty()
        } ?: run {
            // nanoTime makes each newly generated ID differ, even for the same device and file
            // name.
            Utils.digest(DeviceUtils.getAppDeviceId() + file.name + System.nanoTime()).let {
                Utils.encodeHexString(it)
            }.also {
                KVImpl.putString(getKey(file), it)
            }
        }
    }

    private fun getKey(file: File) = StringBuffer("fileid")
        .append(";")
        .append(DeviceUtils.getAppDeviceId())
        .append(";")
        .append(file.name).toString()

    fun clear(file: File) {
        KVImpl.removeString(getKey(file))
    }
}
