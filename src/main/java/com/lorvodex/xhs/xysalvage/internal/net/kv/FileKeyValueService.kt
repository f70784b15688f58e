/*
 * Contract for storing a file's CDN URL under its id; replies arrive only through the callback.
 */
package com.lorvodex.xhs.xysalvage.internal.net.kv

import com.lorvodex.xhs.xysalvage.internal.net.AsyncSenderCallback

interface FileKeyValueService {
  fun postFileKeyValue(appId: String, sdkVersion: String, fileId: String,
                       cdnUrl: String, callback: AsyncSenderCallback<FileKeyValueResult>)
}
