/*
 * Passes a processed ImageBeanV2 list to an AlbumSelectResultV2 callback together with a preset
 * SelectResult, after a PatchProxy check and a debug log.
 */
package com.lorvodex.xhs.v2.album

import com.lorvodex.robust.PatchProxy
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xhs.v2.album.api.IAlbum
import com.lorvodex.xhs.v2.album.entities.ImageBeanV2
import kotlin.jvm.functions.Function1

internal class AlbumChooseAlbumImageV2Result2 : Function1<ArrayList<ImageBeanV2>, Unit> {
    /**
     * Both properties are lateinit: invoke throws UninitializedPropertyAccessException unless
     * callback and selectResult are set first.
     */
    lateinit var callback: IAlbum.AlbumSelectResultV2
    lateinit var selectResult: SelectResult

    override fun invoke(it: ArrayList<ImageBeanV2>) {
        //数据处理结束
        if (PatchProxy.proxyVoid1Para(
                it,
                this,
                com.lorvodex.xhs.v2.album.AlbumChooseAlbumImageV2Result2::class.java,
                2309
            )
        ) return
        XHSLog.debugAppLog("xhs_album_Album", "数据处理结束,it=${it}")
        // Runs on whatever thread invokes this function.
        callback.onSelectResult(selectResult, it);
    }
}
