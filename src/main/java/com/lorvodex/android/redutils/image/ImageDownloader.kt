/*
 * Declares ImageDownloader as a singleton object without any members.
 */
package com.lorvodex.android.redutils.image

object ImageDownloader
