/*
 * Upload identifier paired with its fileIdlist JSON array of file entries.
 */
package com.lorvodex.rn.bridge.entities

import org.json.JSONArray

class UploadContainer(val uploadId: String, val fileIdlist: JSONArray)
