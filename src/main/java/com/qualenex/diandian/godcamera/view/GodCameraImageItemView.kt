/*
 * Shows one image result with a download button whose look follows DownloadState. bind loads the
 * image only when needed, wires the button and resets the state to IDLE. hideAfterDelay hides the
 * controls and schedules a runnable that restores them from whatever state is current when it
 * fires. While that runnable is pending, state changes are stored but not drawn. cancelPendingHide
 * drops the runnable, and bind calls it first so a delay started before the bind cannot fire
 * afterwards.
 */
package com.qualenex.diandian.godcamera.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import com.bumptech.glide.Glide
import com.qualenex.diandian.R
import com.qualenex.diandian.databinding.ViewGodCameraImageItemBinding
import com.qualenex.diandian.godcamera.bean.GodCameraImageResult

class GodCameraImageItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    enum class DownloadState {
        IDLE,
        DOWNLOADING,
        DONE,
    }

    private val binding = ViewGodCameraImageItemBinding.inflate(LayoutInflater.from(context), this)
    /**
     * Non-null exactly while a delayed reveal is posted on downloadButton; the downloadState
     * setter checks it.
     */
    private var hideRunnable: Runnable? = null
    /**
     * URL last handed to the image view, used to skip reloading the same URL.
     */
    private var loadedUrl: String = ""
    /**
     * The value is always stored, even while hidden, so the delayed runnable shows the latest
     * state.
     */
    var downloadState: DownloadState = DownloadState.IDLE
        set(value) {
            field = value
            // While a delayed reveal is pending, keep the controls hidden
            if (hideRunnable != null) {
                hideControls()
            } else {
                updateDownloadUi(value)
            }
        }

    fun bind(
        result: GodCameraImageResult,
        onImageClick: ((GodCameraImageResult) -> Unit)?,
    ) {
        cancelPendingHide()
        binding.image.transitionName =
            result.url.ifEmpty { result.id.ifEmpty { "god_camera_image_${hashCode()}" } }
        // Loads only if the URL changed or the image has no drawable; the same URL with a drawable
        // present is left alone.
        if (result.url.isNotEmpty() && (loadedUrl != result.url || binding.image.drawable == null)) {
            val placeholder = ContextCompat.getDrawable(context, R.drawable.bg_god_camera_image_placeholder)
            if (placeholder != null) {
                binding.image.setImageURI(result.url, placeholder)
            } else {
                binding.image.setImageURI(result.url)
            }
            loadedUrl = result.url
        } else if (result.url.isEmpty()) {
            // Clearing the Glide target first cancels any pending load so it cannot replace the
            // placeholder.
            Glide.with(context).clear(binding.image)
            binding.image.setImageResource(R.drawable.bg_god_camera_image_placeholder)
            loadedUrl = ""
        }
        binding.downloadButton.setOnClickListener { onImageClick?.invoke(result) }
        // Set after cancelPendingHide, so hideRunnable is null and the setter shows the IDLE
        // controls immediately.
        downloadState = DownloadState.IDLE
    }

    fun cancelPendingHide() {
        hideRunnable?.let(binding.downloadButton::removeCallbacks)
        hideRunnable = null
    }

    fun hideAfterDelay(delayMillis: Long = 450L) {
        // Removing the earlier runnable makes repeated calls restart the delay instead of stacking
        // reveals.
        hideRunnable?.let(binding.downloadButton::removeCallbacks)
        hideControls()
        val runnable = Runnable {
            // Cleared before updating, so later state changes go straight to updateDownloadUi
            // again.
            hideRunnable = null
            updateDownloadUi(downloadState)
        }
        hideRunnable = runnable
        binding.downloadButton.postDelayed(runnable, delayMillis)
    }

    private fun hideControls() {
        // isInvisible keeps the button's layout space while hidden; the progress indicator is set
        // to GONE instead.
        binding.downloadButton.isInvisible = true
        binding.downloadProgress.isVisible = false
    }

    private fun updateDownloadUi(state: DownloadState) {
        when (state) {
            DownloadState.IDLE -> {
                binding.downloadButton.setImageResource(R.drawable.icon_download)
                binding.downloadButton.isVisible = true
                binding.downloadProgress.isVisible = false
            }

            DownloadState.DOWNLOADING -> {
                // During a download the button is GONE and only the progress indicator shows.
                binding.downloadButton.isVisible = false
                binding.downloadProgress.isVisible = true
            }

            DownloadState.DONE -> {
                binding.downloadButton.setImageResource(R.drawable.ic_god_camera_download_done)
                binding.downloadButton.isVisible = true
                binding.downloadProgress.isVisible = false
            }
        }
    }

    companion object
}
