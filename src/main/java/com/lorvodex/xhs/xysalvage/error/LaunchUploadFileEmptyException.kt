/*
 * Thrown when the launch step finds no files to upload.
 */
package com.lorvodex.xhs.xysalvage.error

internal class LaunchUploadFileEmptyException(msg: String) : NotUploadException(msg)
