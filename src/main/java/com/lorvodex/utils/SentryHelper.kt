/*
 * Holds the reporter and sample key used to report deletions of system album files; sentryApi
 * stays null until a caller sets it.
 */
package com.lorvodex.utils

object SentryHelper {

    /**
     * 设置上报工具的接口
     */
    var sentryApi: SentryApi? = null

    /**
     * 设置上报的抽样 key
     */
    var sampleKey: String = "delete_system_album_file"

    /**
     * 上报时，传入的 throwable 对象
     */
    class DeleteSystemAlbumFileException(deleteFilePath: String) : Throwable("delete system album file, deleteFilePath = $deleteFilePath")

    /**
     * 上报工具接口
     */
    interface SentryApi {

        fun report(sampleKey: String, throwable: Throwable)
    }
}
