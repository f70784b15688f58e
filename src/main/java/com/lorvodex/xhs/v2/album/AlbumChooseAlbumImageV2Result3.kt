/*
 * Logs a Throwable under the album tag, unless PatchProxy.proxyVoid1Para returns true first.
 */
package com.lorvodex.xhs.v2.album

import com.lorvodex.robust.PatchProxy
import com.lorvodex.xhs.log.XHSLog
import kotlin.jvm.functions.Function1

internal class AlbumChooseAlbumImageV2Result3 : Function1<Throwable, Unit> {
    override fun invoke(t: Throwable) {
        if (PatchProxy.proxyVoid1Para(t, this, AlbumChooseAlbumImageV2Result3::class.java, 2338)) return
        XHSLog.errorAppLogThrowable("xhs_album_Album", t)
    }

    companion object {
        /**
         * One shared instance; the class holds no state, so any caller can reuse it.
         */
        internal val instance = AlbumChooseAlbumImageV2Result3()
    }
}
