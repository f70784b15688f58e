/*
 * Suspending wrapper that only asks SystemCameraImageStorage to clean up stable attachments for
 * the given context.
 */
package com.lorvodex.dot_agent_page.agent.input.input_bar

import android.content.Context
import com.lorvodex.dot_agent_page.agent.input.camera.SystemCameraImageStorage

private suspend fun cleanupCameraImages(context: Context) {
    SystemCameraImageStorage.cleanupStableAttachments(context)
}
