/*
 * A concrete progress subscriber whose onNext discards every value it receives.
 */
package com.lorvodex.skynet.utils

class DownloadProgressSubscriber : DownloadHelper.ProgressSubscriber() {
    override fun onNext(t: Int?) {

    }
}
