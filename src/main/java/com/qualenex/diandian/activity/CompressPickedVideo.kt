/*
 * Hands picked-video compression to compressVideoInBackground and suspends until it returns a path
 * string.
 */
package com.qualenex.diandian.activity

private suspend fun FeedBackActivity.compressPickedVideo(path: String): String {
    return compressVideoInBackground(path)
}
