/*
 * Shows a half-screen sheet that lists master lenses and reports the one the user picks. The first
 * onStart after a view is created builds the adapter, wires the close button, loads lenses from
 * the preloader in a coroutine and logs list exposure. The loaded list is shown, or the empty text
 * if it has no items. Tapping an image opens a preview of that lens's images. Choosing a lens logs
 * and tracks it, calls onLensSelected and dismisses. show() refuses to add a second sheet while
 * one is registered under the same tag.
 */
package com.qualenex.diandian.fragment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.diandian.MainService
import com.qualenex.diandian.R
import com.qualenex.diandian.adapter.MasterLensAdapter
import com.qualenex.diandian.databinding.FragmentMasterLensBinding
import com.qualenex.diandian.dialog.BaseHalfScreenDialogFragment
import com.qualenex.diandian.godcamera.bean.MasterLens
import com.qualenex.diandian.godcamera.preload.GodCameraMasterLensPreloader
import com.qualenex.diandian.godcamera.tracker.GodCameraTracker
import com.qualenex.diandian.model.ChatImageMessage
import com.lorvodex.xhs.log.XHSLog
import kotlinx.coroutines.launch

/**
 * 大师镜头选择半屏弹窗
 */
class MasterLensBottomSheet : BaseHalfScreenDialogFragment() {

    private var _binding: FragmentMasterLensBinding? = null
    
    // 选中回调
    var onLensSelected: ((MasterLens) -> Unit)? = null
    
    private lateinit var lensAdapter: MasterLensAdapter

    /**
     * Reset in onDestroyView, so a recreated view is set up again on its next onStart.
     */
    private var isContentInitialized = false

    private val TAG = "dian-MasterLensSheet"

    companion object {
        private const val FRAGMENT_TAG = "MasterLensBottomSheet"
        
        /**
         * 显示弹窗
         */
        fun show(fragmentManager: FragmentManager, onSelected: ((MasterLens) -> Unit)?) {
            // 检查是否已经展示过该弹窗，防止重复展示
            if (isShowing(fragmentManager)) {
                return
            }
            val fragment = MasterLensBottomSheet()
            fragment.onLensSelected = onSelected
            // showNow commits synchronously, so an immediate second show call finds this tag and
            // returns early.
            fragment.showNow(fragmentManager, FRAGMENT_TAG)
        }

        /**
         * 检查弹窗是否已经显示
         */
        fun isShowing(fragmentManager: FragmentManager): Boolean {
            return fragmentManager.findFragmentByTag(FRAGMENT_TAG) != null
        }
    }

    /**
     * 选中镜头处理
     */
    private fun selectLens(lens: MasterLens) {
        XHSLog.infoAppLog(TAG, "selectLens: name=${lens.name}, id=${lens.id}")
        // requireContext throws if the sheet is no longer attached when the click arrives.
        GodCameraTracker.trackTemplateSelectClick(lens.name, UBATrackerUtils.getSessionType(requireContext()), lens.id)
        // The callback runs before the sheet is dismissed, while it is still attached.
        onLensSelected?.invoke(lens)
        dismissHalfScreen()
    }

    /**
     * RecyclerView初始化
     */
    private fun setupRecyclerView() {
        // The adapter's position is passed on as the starting preview index.
        lensAdapter = MasterLensAdapter(
            onImageClick = { lens, position -> showPreview(lens, position) },
            onUseLensClick = { lens -> selectLens(lens) }
        )
        getBinding().lensList.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = lensAdapter
        }
    }

    private fun showContent() {
        getBinding().lensList.visibility = View.VISIBLE
        getBinding().emptyText.visibility = View.GONE
    }

    private fun showEmpty() {
        getBinding().lensList.visibility = View.GONE
        getBinding().emptyText.visibility = View.VISIBLE
    }

    /**
     * 预览图片
     */
    private fun showPreview(lens: MasterLens, imageIndex: Int) {
        // Each image URL is wrapped as a message's localFilePath; a lens with three images and
        // imageIndex 1 opens at the second image.
        val previewMessages = lens.images.map { imageUrl ->
            ChatImageMessage(
                localFilePath = imageUrl
            )
        }
        // A lens with no images opens no preview.
        if (previewMessages.isEmpty()) {
            return
        }
        // If the fragment is detached there is no activity, and nothing is shown.
        activity?.let {
            MainService.showImagePreview(
                activity = it,
                messages = previewMessages,
                currentIndex = imageIndex
            )
        }
    }

    override fun onCreateContentView(inflater: LayoutInflater, container: ViewGroup?): View {
        _binding = FragmentMasterLensBinding.inflate(inflater, container, false)
        return getBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        isContentInitialized = false
    }

    override fun onStart() {
        super.onStart()
        // onStart can run again after the sheet is stopped and restarted. The adapter is built,
        // the list loaded and exposure tracked only once per view.
        if (isContentInitialized) {
            return
        }
        isContentInitialized = true
        // Must run before loadMasterLenses, because the load coroutine calls submitList on the
        // lateinit adapter, which would throw if it were not yet assigned.
        setupRecyclerView()
        setupTitleBar()
        loadMasterLenses()
        GodCameraTracker.trackTemplateListExposure()
    }

    private fun getBinding(): FragmentMasterLensBinding {
        return _binding!!
    }

    /**
     * 加载大师镜头列表
     */
    private fun loadMasterLenses() {
        // lifecycleScope follows the fragment, not its view, so the coroutine can resume after the
        // view is gone.
        lifecycleScope.launch {
            val lenses = GodCameraMasterLensPreloader.loadForSheet()
            // If the view was destroyed during loading, return; getBinding would throw on the null
            // binding.
            if (_binding == null) {
                return@launch
            }
            // A null result and an empty list both show the empty text.
            if (lenses.isNullOrEmpty()) {
                showEmpty()
            } else {
                lensAdapter.submitList(lenses)
                showContent()
            }
        }
    }
    
    /**
     * 初始化标题栏控件和点击监听
     */
    private fun setupTitleBar() {
        getBinding().closeButton.setOnClickListener {
            dismissHalfScreen()
        }
    }

    // ==================== 半屏弹窗配置重写 ====================

    override val heightRatio: Float = 1.0f

    /**
     * Swiping down closes the sheet, and touching outside it does too.
     */
    override val isDismissOnSwipeDown: Boolean = true

    override val isCancelableOnTouchOutside: Boolean = true

    /**
     * Resolved through requireContext, so it throws if queried while the fragment is detached.
     */
    override fun getBackgroundColor(): Int? = ContextCompat.getColor(
        requireContext(),
        R.color.god_camera_master_lens_sheet_bg
    )

    /**
     * Corner radius in dp applied by the base half-screen dialog.
     */
    override val cornerRadiusDp: Float = 38f
}
