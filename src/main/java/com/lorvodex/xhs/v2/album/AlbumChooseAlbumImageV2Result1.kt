/*
 * Implements Function1 over a list of ImageBeanV2. If PatchProxy.proxyVoid1Para does not return
 * true, invoke only assigns SUCCESS to a local value.
 */
package com.lorvodex.xhs.v2.album

import com.lorvodex.robust.PatchProxy
import com.lorvodex.xhs.v2.album.entities.ImageBeanV2
import kotlin.jvm.functions.Function1

internal class AlbumChooseAlbumImageV2Result1 : Function1<ArrayList<ImageBeanV2>, Unit> {
    override fun invoke(selectImageList: ArrayList<ImageBeanV2>) {
        if (PatchProxy.proxyVoid1Para(
                selectImageList, this,
                com.lorvodex.xhs.v2.album.AlbumChooseAlbumImageV2Result1::class.java,
                2277
            )
        ) return
        val result = SelectResult.SUCCESS
    }
}
