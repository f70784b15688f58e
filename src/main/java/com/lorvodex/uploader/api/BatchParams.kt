/*
 * Describes a batch upload from either file paths or raw bytes, with optional custom names and
 * content types. fileNum counts paths first, then byte arrays, and verifyParam checks that these
 * lists agree in size.
 */
package com.lorvodex.uploader.api

@Deprecated("启动火山引擎后不适用")
data class BatchParams(
  val pathList: List<String> = mutableListOf(),
  val fileBytesList: List<ByteArray> = mutableListOf(),
  var fileNameList: List<String> = mutableListOf(),

  var contentTypes: List<String> = mutableListOf()
) {

  constructor(
    pathList: List<String> = mutableListOf(),
    fileBytesList: List<ByteArray> = mutableListOf(),
    fileNameList: List<String> = mutableListOf()
  ) : this(pathList, fileBytesList, fileNameList, mutableListOf())

  fun fileNum(): Int {
    return if (pathList.isNotEmpty()) {
      pathList.size
    } else if (fileBytesList.isNotEmpty()) {
      fileBytesList.size
    } else {
      0
    }
  }

  /**
   * 参数校验
   */
  fun verifyParam(): Boolean {
    if (pathList.isNotEmpty() && fileBytesList.isNotEmpty()) {
      return false
    }
    // 支持自定义文件名
    if (fileNameList.isNotEmpty()) {
      // Names must match the size of at least one source list; for example, two paths with two
      // names pass.
      if (pathList.size != fileNameList.size && fileBytesList.size != fileNameList.size) {
        return false
      }
    } else if (pathList.isEmpty() && fileBytesList.isEmpty()) {
      return false
    } else {
      // Without custom names, content types are checked only against fileNum, and the method ends
      // here.
      return contentTypes.isEmpty() || contentTypes.size == fileNum()
    }
    //contentTypes不为空需要和文件个数对应，为空不校验
    if (contentTypes.isNotEmpty() && fileNameList.size != contentTypes.size) {
      return false
    }
    return true
  }
}
