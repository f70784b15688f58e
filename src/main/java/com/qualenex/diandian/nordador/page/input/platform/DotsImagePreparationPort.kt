/*
 * Uploads image attachments and reports a file id payload or an error through the port callback.
 * Each owner and attachment pair has at most one pending task, and a newer request replaces and
 * cancels the older one. Uploader results are relayed onto the outer scope and delivered only
 * while their task is still registered and the port is not released.
 */
package com.qualenex.diandian.nordador.page.input.platform

import android.content.Context
import com.lorvodex.dots.input.api.AttachmentInput
import com.lorvodex.dots.input.feature.AttachmentPreparationPort
import com.lorvodex.dots.upload.DotsImageUploadException
import com.lorvodex.dots.upload.DotsImageUploader
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Image preparation port for NordaDor.
 */
internal class DotsImagePreparationPort(
  context: Context,
  private val scope: CoroutineScope,
) : AttachmentPreparationPort {
  /**
   * A child SupervisorJob keeps one failing upload from cancelling the others, and lets release
   * cancel uploads without cancelling the outer scope.
   */
  private val uploadScope: CoroutineScope =
    CoroutineScope(scope.coroutineContext + SupervisorJob(scope.coroutineContext[Job]))

  private val uploader =
    DotsImageUploader(
      context.applicationContext,
      uploadScope,
    )
  private val uploadTasks = ConcurrentHashMap<UploadKey, UploadTask>()
  @Volatile
  private var disposed = false

  @Synchronized
  override fun prepareAttachment(
    ownerId: String,
    attachment: AttachmentInput,
    callback: AttachmentPreparationPort.Callback,
  ) {
    if (disposed) {
      callback.onError(attachment.id)
      return
    }

    val sourceUri = attachment.attributes["uri"] as String?
    if (sourceUri.isNullOrBlank()) {
      callback.onError(attachment.id)
      return
    }

    val uploadKey = UploadKey(
      ownerId = ownerId,
      attachmentId = attachment.id,
    )
    // The source uri is used as the upload id passed to cancel, instead of the random default.
    val task = UploadTask(uploadId = sourceUri)
    // Preparing the same attachment again cancels the earlier upload, and its late results find a
    // different task and are dropped.
    uploadTasks.put(uploadKey, task)?.let { oldTask ->
      uploader.cancel(oldTask.uploadId)
    }

    uploader.upload(
      sourceUri,
      object : DotsImageUploader.Callback {
        override fun onSuccess(localUri: String, fileId: String, accessUrl: String) {
          completeTask(uploadKey, task) {
            // A blank file id counts as failure; access_url is added only when non-blank.
            if (fileId.isBlank()) {
              callback.onError(attachment.id)
              return@completeTask
            }
            val payload = buildMap<String, String> {
              put("file_id", fileId)
              if (accessUrl.isNotBlank()) {
                put("access_url", accessUrl)
              }
            }
            callback.onCompleted(attachment.id, payload)
          }
        }

        override fun onFailed(localUri: String, error: DotsImageUploadException) {
          completeTask(uploadKey, task) {
            callback.onError(attachment.id)
          }
        }
      },
    )
  }

  @Synchronized
  override fun setAttachmentId(ownerId: String, attachmentId: String) {
    uploadTasks.remove(
      UploadKey(
        ownerId = ownerId,
        attachmentId = attachmentId,
      )
    )?.let { task ->
      uploader.cancel(task.uploadId)
    }
  }

  @Synchronized
  override fun release(ownerId: String) {
    // After the first release, every later prepare fails at once and pending results are
    // discarded.
    if (disposed) return
    disposed = true
    cancelOwnerTasks(ownerId)
    uploadTasks.clear()
    uploadScope.cancel()
    uploader.release()
  }

  @Synchronized
  fun cancelOwnerTasks(ownerId: String) {
    uploadTasks
      .keys
      .filter { key -> key.ownerId == ownerId }
      .forEach { key ->
        uploadTasks.remove(key)?.let { task ->
          uploader.cancel(task.uploadId)
        }
      }
  }

  private fun completeTask(
    uploadKey: UploadKey,
    task: UploadTask,
    block: () -> Unit,
  ) {
    // Results hop to the outer scope and take the port lock, so delivery is serialized with
    // prepare, cancel and release.
    scope.launch {
      synchronized(this@DotsImagePreparationPort) {
        if (disposed) {
          return@synchronized
        }
        // This remove succeeds only if the key still maps to this exact task, which filters out
        // replaced or cancelled uploads.
        val removed = uploadTasks.remove(uploadKey, task)
        if (removed) {
          block()
        }
      }
    }
  }

  private data class UploadKey(
    val ownerId: String,
    val attachmentId: String,
  )

  private class UploadTask(
    val uploadId: String = UUID.randomUUID().toString(),
  )
}
