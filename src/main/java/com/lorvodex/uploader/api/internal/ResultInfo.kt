/*
 * Holds the list of cloud upload tokens from a result payload.
 */
package com.lorvodex.uploader.api.internal

import com.lorvodex.uploader.api.RobusterToken

open class ResultInfo {
    var cloud_upload_base_info = ArrayList<RobusterToken>()
}
