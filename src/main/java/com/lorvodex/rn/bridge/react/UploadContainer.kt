/*
 * Pairs an uploadId string with the fileIdlist JSONArray and has no behaviour.
 */
package com.lorvodex.rn.bridge.react

import org.json.JSONArray

class UploadContainer(
        val uploadId: String,
        val fileIdlist: JSONArray
) {
}
