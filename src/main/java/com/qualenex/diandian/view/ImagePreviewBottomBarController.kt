/*
 * Drives the bottom action bar of an image preview screen, which has four bound sub-layouts;
 * RICH_TEXT and USER_IMAGE share the default one. bind saves the State, hides every layout, then
 * shows and wires the layout for the scene, sending clicks to Callbacks with the page position.
 * setBottomBarVisible, setLoading and the hint methods read the saved state, which is a default
 * RICH_TEXT state until the first bind. The loading flag outlives binds and drives a spinner on
 * the current scene's download button. release stops the spinner animator and any pending hint
 * hide.
 */
package com.qualenex.diandian.view

import android.animation.ValueAnimator
import android.graphics.drawable.RotateDrawable
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.common.view.GlideImageView
import com.qualenex.common.view.showIf
import com.qualenex.diandian.R
import com.qualenex.diandian.databinding.ActivityImagePreviewBinding
import com.qualenex.diandian.databinding.ImagePreviewBottomBloggerTemplateLayoutBinding
import com.qualenex.diandian.databinding.ImagePreviewBottomDefaultLayoutBinding
import com.qualenex.diandian.databinding.ImagePreviewBottomGodCameraLayoutBinding
import com.qualenex.diandian.databinding.ImagePreviewBottomMyCreationLayoutBinding
import com.qualenex.diandian.godcamera.config.GodCameraConfigs
import com.qualenex.diandian.model.ChatImageMessage

/**
 * Holds the activity binding only to find the four sub-layouts and to read resources for the hint
 * arrow offset.
 */
class ImagePreviewBottomBarController(
    private val binding: ActivityImagePreviewBinding,
    private val callbacks: Callbacks
) {

    companion object

    /**
     * Each call gets the position given to the bind that set the listener, not the page shown at
     * click time.
     */
    interface Callbacks {
        fun onSave(position: Int)
        fun onSourceClick(position: Int)
        fun onCopy(position: Int)
        fun onShare(position: Int)
        fun onLike(position: Int)
        fun onUnlike(position: Int)
        fun onReport(position: Int)
        fun onAction(position: Int)
    }

    /**
     * Per-page settings handed to bind. In bindGodCamera, godCameraAction 1 selects the like icon,
     * 2 selects the unlike icon, and any other value selects neither.
     */
    data class State(
        val scene: ImagePreviewScene = ImagePreviewScene.RICH_TEXT,
        val isLongImage: Boolean = false,
        val isShowBottomOperation: Boolean = true,
        val isShowSourceLink: Boolean = true,
        val isGodCameraEntryEnabled: Boolean = GodCameraConfigs.isAbTestJEnabled,
        val godCameraAction: Int = 0,
        val isGodCameraActionPending: Boolean = false
    )

    /**
     * Found once at construction, so the activity layout must contain all four ids or bind() fails
     * here.
     */
    private val defaultLayout = ImagePreviewBottomDefaultLayoutBinding.bind(
        binding.root.findViewById(R.id.bottom_layout)
    )
    private val bloggerTemplateLayout = ImagePreviewBottomBloggerTemplateLayoutBinding.bind(
        binding.root.findViewById(R.id.bottom_layout_blogger_template)
    )
    private val godCameraLayout = ImagePreviewBottomGodCameraLayoutBinding.bind(
        binding.root.findViewById(R.id.bottom_layout_god_camera)
    )
    private val myCreationLayout = ImagePreviewBottomMyCreationLayoutBinding.bind(
        binding.root.findViewById(R.id.bottom_layout_my_creation)
    )

    /**
     * Last state given to bind. setBottomBarVisible, getActionIcon, updateGodCameraOffset and
     * bindMyCreation read it.
     */
    private var state: State = State()
    /**
     * Kept across binds, so a page bound while a save is running shows the spinner at once.
     */
    private var loading = false
    private var loadingAnimator: ValueAnimator? = null
    /**
     * One shared instance, so removeCallbacks can cancel the exact hide that was posted.
     */
    private val hideRunnable = Runnable {
        godCameraLayout.feedbackToastContainer.visibility = View.GONE
    }

    fun bind(position: Int, image: ChatImageMessage, state: State) {
        this.state = state
        hideAllLayouts()
        // A hint survives a rebind only when the new page is also a god camera page.
        if (state.scene != ImagePreviewScene.GOD_CAMERA_GENERATED) {
            hideGodCameraHint()
        }
        when (state.scene) {
            ImagePreviewScene.RICH_TEXT -> bindRichText(position, image, state)
            ImagePreviewScene.USER_IMAGE -> bindUserImage(position, state)
            ImagePreviewScene.BLOGGER_TEMPLATE -> bindBloggerTemplate(position, image, state)
            ImagePreviewScene.GOD_CAMERA_GENERATED -> bindGodCamera(position, state)
            ImagePreviewScene.MY_CREATION -> bindMyCreation(position)
        }
        // Runs after the scene is saved, because getActionIcon picks the button from state.scene.
        updateLoadingIcon()
    }

    fun setBottomBarVisible(visible: Boolean) {
        if (!visible) {
            // Only the roots are hidden, so each label keeps the visibility its last bind gave it.
            defaultLayout.root.showIf(false)
            bloggerTemplateLayout.root.showIf(false)
            godCameraLayout.root.showIf(false)
            myCreationLayout.root.showIf(false)
            hideGodCameraHint()
            return
        }
        // Matches the show rules of the scene binders, so a hide and show round trip restores what
        // bind set.
        when (state.scene) {
            ImagePreviewScene.RICH_TEXT,
            ImagePreviewScene.USER_IMAGE -> defaultLayout.root.showIf(state.isShowBottomOperation)
            ImagePreviewScene.BLOGGER_TEMPLATE -> bloggerTemplateLayout.root.showIf(state.isShowBottomOperation)
            // These two scenes ignore isShowBottomOperation and always come back.
            ImagePreviewScene.GOD_CAMERA_GENERATED -> godCameraLayout.root.showIf(true)
            ImagePreviewScene.MY_CREATION -> myCreationLayout.root.showIf(true)
        }
    }

    /**
     * Sets all four roots, so a layout shown later for another scene still has the current alpha.
     */
    fun setLayoutsAlpha(alpha: Float) {
        defaultLayout.root.alpha = alpha
        bloggerTemplateLayout.root.alpha = alpha
        godCameraLayout.root.alpha = alpha
        myCreationLayout.root.alpha = alpha
    }

    fun setLoading(loading: Boolean) {
        this.loading = loading
        updateLoadingIcon()
    }

    /**
     * Removing first restarts the timer. For example, calls at 0 s and 2 s hide the hint at 5 s,
     * not at 3 s.
     */
    fun showGodCameraHint() {
        updateGodCameraOffset()
        godCameraLayout.feedbackToastContainer.removeCallbacks(hideRunnable)
        godCameraLayout.feedbackToastContainer.visibility = View.VISIBLE
        godCameraLayout.feedbackToastContainer.postDelayed(hideRunnable, 3000L)
    }

    fun hideGodCameraHint() {
        godCameraLayout.feedbackToastContainer.removeCallbacks(hideRunnable)
        godCameraLayout.feedbackToastContainer.visibility = View.GONE
    }

    /**
     * Cancelling matters because the animator repeats forever and would keep setting levels on the
     * drawable.
     */
    fun release() {
        loadingAnimator?.cancel()
        loadingAnimator = null
        godCameraLayout.feedbackToastContainer.removeCallbacks(hideRunnable)
    }

    private fun bindRichText(position: Int, message: ChatImageMessage, state: State) {
        defaultLayout.root.showIf(state.isShowBottomOperation)
        // The edit entry is only for user images, so it is hidden here in case an earlier
        // USER_IMAGE bind showed it.
        defaultLayout.editIcon.showIf(false)
        bindLabel(position, message, state)
        bindActionClicks(position)
    }

    private fun bindUserImage(position: Int, state: State) {
        defaultLayout.root.showIf(state.isShowBottomOperation)
        // User images never carry a source label.
        defaultLayout.labelLayout.showIf(false)
        defaultLayout.editIcon.showIf(state.isGodCameraEntryEnabled)
        defaultLayout.editIcon.setOnClickListener { callbacks.onAction(position) }
        bindActionClicks(position)
    }

    private fun bindBloggerTemplate(position: Int, message: ChatImageMessage, state: State) {
        bloggerTemplateLayout.root.showIf(state.isShowBottomOperation)
        bindBloggerLabel(position, message, state)
        bloggerTemplateLayout.downloadIcon.setOnClickListener { callbacks.onSave(position) }
        bloggerTemplateLayout.shareIcon.setOnClickListener { callbacks.onShare(position) }
        bloggerTemplateLayout.makeSameButton.setOnClickListener { callbacks.onCopy(position) }
    }

    private fun bindBloggerLabel(position: Int, message: ChatImageMessage, state: State) {
        // Unlike bindLabel, long images still get a label here.
        if (!state.isShowSourceLink) {
            bloggerTemplateLayout.labelLayout.showIf(false)
            return
        }
        bindSourceLink(
            position,
            message,
            bloggerTemplateLayout.labelLayout,
            bloggerTemplateLayout.iconSource,
            bloggerTemplateLayout.authorTitle,
            canBeOrangeUrl = false
        )
    }

    private fun bindGodCamera(position: Int, state: State) {
        godCameraLayout.root.showIf(true)
        // Both buttons are disabled while a vote is pending, which blocks a second vote until the
        // caller rebinds with the result.
        godCameraLayout.thumbUpButton.isEnabled = !state.isGodCameraActionPending
        godCameraLayout.thumbDownButton.isEnabled = !state.isGodCameraActionPending
        godCameraLayout.thumbUpButton.setImageResource(
            if (state.godCameraAction == 1) {
                R.drawable.god_camera_like_select
            } else {
                R.drawable.god_camera_like
            }
        )
        godCameraLayout.thumbDownButton.setImageResource(
            if (state.godCameraAction == 2) {
                R.drawable.god_camera_unlike_select
            } else {
                R.drawable.god_camera_unlike
            }
        )
        godCameraLayout.thumbUpButton.setOnClickListener { callbacks.onLike(position) }
        godCameraLayout.thumbDownButton.setOnClickListener { callbacks.onUnlike(position) }
        godCameraLayout.editButton.showIf(state.isGodCameraEntryEnabled)
        godCameraLayout.editButton.setOnClickListener { callbacks.onAction(position) }
        godCameraLayout.downloadButton.setOnClickListener { callbacks.onSave(position) }
        godCameraLayout.shareButton.setOnClickListener { callbacks.onShare(position) }
    }

    /**
     * this.state equals the state argument here, because bind assigns it first. The impression is
     * tracked on every bind, including rebinds of the same page.
     */
    private fun bindMyCreation(position: Int) {
        UBATrackerUtils.deleteImageImpression()
        myCreationLayout.root.showIf(true)
        myCreationLayout.deleteButton.setOnClickListener { callbacks.onReport(position) }
        myCreationLayout.editButton.showIf(state.isGodCameraEntryEnabled)
        myCreationLayout.editButton.setOnClickListener { callbacks.onAction(position) }
        myCreationLayout.downloadButton.setOnClickListener { callbacks.onSave(position) }
        myCreationLayout.shareButton.setOnClickListener { callbacks.onShare(position) }
    }

    private fun bindLabel(position: Int, message: ChatImageMessage, state: State) {
        // Long images and a hidden source link both drop the label.
        if (state.isLongImage || !state.isShowSourceLink) {
            defaultLayout.labelLayout.showIf(false)
            return
        }
        bindSourceLink(
            position,
            message,
            defaultLayout.labelLayout,
            defaultLayout.sourceIcon,
            defaultLayout.authorTitle,
            canBeOrangeUrl = true
        )
    }

    private fun bindSourceLink(
        position: Int,
        message: ChatImageMessage,
        labelLayout: View,
        iconView: GlideImageView,
        authorTitle: TextView,
        canBeOrangeUrl: Boolean
    ) {
        val source = message.source
        // The label is clickable with a deeplink, a url, or an RN deeplink together with a note id
        val showDeepLink = source?.deeplink.isNullOrEmpty().not()
            || source?.url.isNullOrEmpty().not()
            || source?.rnDeepLink.isNullOrEmpty().not() && source?.noteId.isNullOrEmpty().not()

        // With canBeOrangeUrl false, a source with no link is still shown, but it gets no click
        // listener.
        if (source == null || (canBeOrangeUrl && !showDeepLink)) {
            labelLayout.showIf(false)
            return
        }

        labelLayout.showIf(true)
        val sourceIcon = source.icon
        iconView.showIf(true)
        // Falls back to a bundled logo when the source has no icon.
        if (sourceIcon.isNullOrEmpty()) {
            iconView.setImageResource(R.drawable.xhs_logo_icon)
        } else {
            iconView.setImageURI(sourceIcon)
        }

        // For example, nickname "Ann" and title "Cat" give "@Ann Cat". With no nickname the text
        // is "@Cat", and with neither it is "@".
        val sourcePrefix = source.author?.nickname.orEmpty().let { nickname ->
            if (nickname.isNotEmpty()) "$nickname " else ""
        }
        val sourceText = "@$sourcePrefix${source.title.orEmpty()}"
        // Because of the leading "@", the text is never empty, so the title view is always shown.
        authorTitle.showIf(sourceText.isNotEmpty())
        authorTitle.text = sourceText
        // Passing null clears a listener that an earlier page left on the same reused view.
        labelLayout.setOnClickListener(
            if (showDeepLink) View.OnClickListener { callbacks.onSourceClick(position) } else null
        )
    }

    /**
     * Shared by RICH_TEXT and USER_IMAGE, and set again on each bind so the position stays
     * current.
     */
    private fun bindActionClicks(position: Int) {
        defaultLayout.downloadIcon.setOnClickListener { callbacks.onSave(position) }
        defaultLayout.shareIcon.setOnClickListener { callbacks.onShare(position) }
    }

    /**
     * Cancels any running animator before anything else, so at most one spinner runs, on the
     * button of the current scene.
     */
    private fun updateLoadingIcon() {
        val icon = getActionIcon() ?: return
        loadingAnimator?.cancel()
        loadingAnimator = null
        // A disabled button cannot start a second save while one is loading.
        icon.isEnabled = !loading
        if (!loading) {
            // Every scene gets this same resource back when loading ends, whatever icon its layout
            // first had.
            icon.setImageResource(R.drawable.icon_download_no_bg)
            return
        }

        val drawable = createLoadingDrawable(icon)
        icon.setImageDrawable(drawable)
        // RotateDrawable maps levels 0 to 10000 onto fromDegrees to toDegrees, so each 800 ms loop
        // is one full turn. For example, level 5000 draws at 180°.
        loadingAnimator = ValueAnimator.ofInt(0, 10000).apply {
            duration = 800L
            repeatCount = Animation.INFINITE
            interpolator = LinearInterpolator()
            addUpdateListener { animator ->
                drawable.level = animator.animatedValue as Int
            }
            start()
        }
    }

    /**
     * A new drawable is made on each call, so the drawable the animator updates is always the one
     * shown.
     */
    private fun createLoadingDrawable(icon: ImageView): RotateDrawable {
        return RotateDrawable().apply {
            drawable = ContextCompat.getDrawable(icon.context, R.drawable.icon_verify_loading)
            fromDegrees = 0f
            toDegrees = 360f
            pivotX = 0.5f
            pivotY = 0.5f
            level = 0
        }
    }

    /**
     * Exhaustive when, so a new scene value will not compile until it has a download button here.
     */
    private fun getActionIcon(): ImageView? {
        return when (state.scene) {
            ImagePreviewScene.RICH_TEXT,
            ImagePreviewScene.USER_IMAGE -> defaultLayout.downloadIcon
            ImagePreviewScene.BLOGGER_TEMPLATE -> bloggerTemplateLayout.downloadIcon
            ImagePreviewScene.GOD_CAMERA_GENERATED -> godCameraLayout.downloadButton
            ImagePreviewScene.MY_CREATION -> myCreationLayout.downloadButton
        }
    }

    /**
     * The arrow moves further when the saved action is 2 (unlike selected). Any other value uses
     * the smaller offset.
     */
    private fun updateGodCameraOffset() {
        val arrowOffsetRes = if (state.godCameraAction == 2) {
            R.dimen.dp_70
        } else {
            R.dimen.dp_26
        }
        godCameraLayout.feedbackToastArrow.translationX = binding.root.resources.getDimension(arrowOffsetRes)
    }

    /**
     * Labels are hidden too, so a label from the previous page cannot show when the new bind
     * returns early.
     */
    private fun hideAllLayouts() {
        defaultLayout.root.showIf(false)
        bloggerTemplateLayout.root.showIf(false)
        godCameraLayout.root.showIf(false)
        myCreationLayout.root.showIf(false)
        defaultLayout.labelLayout.showIf(false)
        bloggerTemplateLayout.labelLayout.showIf(false)
    }
}
