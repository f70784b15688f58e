/*
 * Turns a uri string into a local file path for upload, passing the path through the image
 * compressor when the config flag is on.
 */
package com.lorvodex.dot_agent_page.agent.input.input_bar

import android.content.Context
import android.net.Uri
import com.lorvodex.dot_agent_page.agent.input.upload.DotsImageUploadCompressor
import com.lorvodex.dots.RebekaDotsConfigCenter

/**
 * 将 uri 解析为可用于 uploadImage 的文件路径，开启压缩时返回压缩后的路径。
 */
internal class UploadFilePath(
  private val element: NordaDorInputBarElement,
  private val context: Context,
  private val uriString: String
) {
  suspend fun resolve(): String? {
    val uri = Uri.parse(uriString)
    val rawPath = element.resolveUploadUrl(context, uri)
    // A null path from resolveUploadUrl ends resolution here, so compression is never tried and
    // the caller gets null.
    return if (rawPath == null) null
    else if (RebekaDotsConfigCenter.isInputImageCompressEnabled()) {
      DotsImageUploadCompressor.compressIfNeeded(rawPath)
    } else {
      rawPath
    }
  }
}
