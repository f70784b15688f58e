/*
 * Declares an internal singleton object that holds no members or state.
 */
package com.lorvodex.download.download

internal object DownloadFileHelper
