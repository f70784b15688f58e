/*
 * Logs speed-test messages through a SpeedTestLogger, prefixing each tag with UploaderSpeedTest-.
 */
package com.lorvodex.uploader.speedtest.log

object Logger {

    private var logger: SpeedTestLogger = object : SpeedTestLogger {}

    fun log(tag: String?, format: String) {
        // A null tag still yields the prefix followed by the text null.
        logger.i("UploaderSpeedTest-$tag", format)
    }
}
