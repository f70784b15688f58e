/*
 * Declares an empty singleton object; it has no members to call.
 */
package com.lorvodex.sharesdk.share.snapshot

object SnapshotImageSaver
