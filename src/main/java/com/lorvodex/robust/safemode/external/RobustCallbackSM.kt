/*
 * Single listener combining request, download and load callbacks, used as the global fallback.
 */
package com.lorvodex.robust.safemode.external

interface RobustCallbackSM : IRequestPatchInfoListener, IDownloadPatchListener,
    ILoadPatchListener {
}
