/*
 * Contract for an album component: launchAlbum starts file choosing and reports the outcome
 * through an AlbumSelectResult. startImagePreview opens a preview described by a PreviewConfig.
 */
package com.lorvodex.xhs.v2.album.api

import android.app.Activity
import android.content.Context
import com.lorvodex.xhs.v2.album.config.PreviewConfig
import com.lorvodex.xhs.v2.album.entities.FileChoosingParams
import com.lorvodex.xhs.v2.album.SelectResult
import com.lorvodex.xhs.v2.album.entities.ImageBean
import com.lorvodex.xhs.v2.album.entities.ImageBeanV2

interface IAlbum {

    fun launchAlbum(context: Context, params: FileChoosingParams, callback: AlbumSelectResult): String

    fun startImagePreview(context: Context, preViewConfig: PreviewConfig, isCrop: Boolean)

    interface AlbumSelectResult {
        // Default implementation ignores the activity and forwards the result and list to
        // onSelectResultList, so implementers only have to supply that method.
        fun onSelectRes1(result: SelectResult, url: ArrayList<ImageBean>?, activity: Activity?) {
            onSelectResultList(result, url)
        }

        fun onSelectResultList(result: SelectResult, url: ArrayList<ImageBean>?)

        //有可能用户取消
        fun onCancel() {}
    }

    /**
     * Unlike AlbumSelectResult, onCancel has no default here, so every implementer must handle
     * cancellation.
     */
    interface AlbumSelectResultV2 {
        fun onSelectResult(result: SelectResult, url: ArrayList<ImageBeanV2>?)
        fun onCancel()
    }
}
