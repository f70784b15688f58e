/*
 * Shows a bottom sheet with camera and album buttons and a grid of recent photos, and passes the
 * chosen file paths to the host through callback properties. onCreateDialog inflates the binding,
 * sets up the window and the buttons, then shows either the grid or the no-permission view. The
 * show listener expands the sheet, pads it for the navigation bar and adds a blur layer over the
 * activity. The grid click handler, the confirm button and getSelectedPhotoPaths all share
 * selectedPhotos, whose size is capped by MAX_SELECT_COUNT minus currentImageCount. Photos come
 * from MediaStore on an IO coroutine.
 */
package com.qualenex.diandian.ui.element

import android.app.Dialog
import android.content.ContentUris
import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.os.Bundle
import android.provider.MediaStore
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.common.utils.PermissionUtils
import com.qualenex.common.utils.ScreenUtils
import com.qualenex.diandian.R
import com.qualenex.diandian.adapter.AlbumPhoto
import com.qualenex.diandian.adapter.GridAlbumPhotoAdapter
import com.qualenex.diandian.databinding.BottomSheetAddPanelV2Binding
import com.qualenex.diandian.utils.ThemeManager
import com.lorvodex.redview.blurview.ShapeBlurView
import com.lorvodex.widgets.toast.XHSToast
import com.lorvodex.xhs.log.XHSLog
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AddPanelBottomSheetV2 : BottomSheetDialogFragment() {

    companion object {
        const val TAG = "AddPanelBottomSheetV2"
        private const val LOG_TAG = "dian-AddPanelBottomSheetV2"
        /**
         * Sets the grid's column count and also divides the usable screen width when the grid
         * height is computed.
         */
        private const val GRID_SPAN_COUNT = 3
        /**
         * Total cap shared with images already in the input box; with currentImageCount 4, at most
         * 5 grid photos can be checked.
         */
        private const val MAX_SELECT_COUNT = 9
        /**
         * Extra height in dp added below two full rows so part of a third row shows.
         */
        private const val PEEK_ROW_HEIGHT = 48
        /**
         * Used both as the query row limit and as the adapter's max selectable count.
         */
        private const val MAX_ALBUM_PHOTOS = 20

        fun newInstance(): AddPanelBottomSheetV2 {
            return AddPanelBottomSheetV2()
        }
    }

    /**
     * Set in onCreateDialog and cleared in onDestroy; the binding getter throws outside that
     * window.
     */
    private var _binding: BottomSheetAddPanelV2Binding? = null

    /**
     * Assigned only in the show listener, and only when the Material sheet container is found.
     */
    private lateinit var behavior: BottomSheetBehavior<View>

    /**
     * Kept so addBlurOverlay never adds a second layer and removeBlurOverlay can detach this one.
     */
    private var blurOverlay: ShapeBlurView? = null

    /**
     * Returns early if the fragment has no activity, the content frame is missing or a layer
     * already exists. The 10dp radius uses system display metrics, so at density 3.0 it becomes
     * 30px. The view fills the activity's content frame, so the blur covers the activity behind
     * the dialog window.
     */
    private fun addBlurOverlay() {
        val activity = activity ?: return
        val container = activity.findViewById<FrameLayout?>(android.R.id.content) ?: return
        if (blurOverlay != null) {
            return
        }
        val blurRadiusPx =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, Resources.getSystem().displayMetrics)
                .toInt()
        val blurView = ShapeBlurView(activity, null).apply {
            setBlurRadius(blurRadiusPx)
            setOverlayColor(Color.parseColor("#33000000"))
            isClickable = false
            isFocusable = false
        }
        blurOverlay = blurView
        container.addView(
            blurView, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )
        XHSLog.r(LOG_TAG, "addBlurOverlay: overlay added")
    }

    /**
     * Created in setupGridAlbum; onResume checks isInitialized before touching it.
     */
    private lateinit var gridAdapter: GridAlbumPhotoAdapter

    var onAlbumClick: (() -> Unit)? = null
    var onCameraClick: (() -> Unit)? = null
    var onPhotosSelected: ((List<String>) -> Unit)? = null
    /**
     * 请求相册权限；权限流程结束后调用传入的回调以刷新展示状态。
     */
    var onRequestAlbumPermission: (((() -> Unit) -> Unit)?) = null

    // 推荐商品的图片不允许再次上传图片
    var hasProductImageInInputBox: Boolean = false

    // justchat已有行程卡片，是否允许再次相册发送，true不允许
    var hasExperiencePackInInputBox: Boolean = false

    // 当前输入框图片数量
    var currentImageCount: Int = 0

    // 会话类型
    var sessionType: String = "main"

    // 行程组合包选中状态
    private var isTravelPackSelected: Boolean = false

    /**
     * Kept in the order photos were checked. It feeds the adapter's selection, the confirm button
     * count and getSelectedPhotoPaths.
     */
    private val selectedPhotos = mutableListOf<AlbumPhoto>()

    /**
     * The binding must exist before the setup calls below, because each goes through the non-null
     * binding getter.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(requireContext(), theme)
        // 创建布局
        _binding =
            BottomSheetAddPanelV2Binding.inflate(layoutInflater, FrameLayout(requireContext()), false)
        // Draws edge to edge, colours the navigation bar and uses dark nav icons when the theme is
        // not dark.
        dialog.window?.apply {
            WindowCompat.setDecorFitsSystemWindows(this, false)
            navigationBarColor = ContextCompat.getColor(requireContext(), R.color.dots_Bg)
            WindowCompat.getInsetsController(this, decorView).isAppearanceLightNavigationBars = !ThemeManager.isDarkMode(requireContext())
            // 键盘显示时不调整布局大小，并始终隐藏键盘
            setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING or
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
            )
        }
        // 取消背景变暗
        dialog.window?.setDimAmount(0f)
        dialog.setContentView(binding.root)

        // 初始化BottomSheetBehavior
        dialog.setOnShowListener {
            // The listener runs once the sheet is on screen, so the Material container view can
            // now be found.
            val bottomSheetDialog = it as BottomSheetDialog
            val bottomSheetView =
                bottomSheetDialog.findViewById<View>(R.id.design_bottom_sheet)
            if (bottomSheetView != null) {
                // Clearing the container background lets the layout's own background and the blur
                // show through.
                bottomSheetView.setBackgroundColor(Color.TRANSPARENT)
                this@AddPanelBottomSheetV2.behavior = BottomSheetBehavior.from(bottomSheetView)
                // Opens fully expanded; skipCollapsed makes a downward drag hide the sheet instead
                // of stopping at a peek height.
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
                behavior.isDraggable = true
                behavior.skipCollapsed = true
                // The decor no longer fits system windows, so the sheet pads its own bottom by the
                // navigation bar inset; returning insets unchanged passes them on to children.
                ViewCompat.setOnApplyWindowInsetsListener(bottomSheetView) { view, insets ->
                    val navBarInsets =
                        insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
                    // 将 insets 应用到 view 的 padding
                    view.updatePadding(bottom = navBarInsets)
                    insets
                }
                // Forces an inset pass now rather than waiting for the next layout change.
                ViewCompat.requestApplyInsets(bottomSheetView)
            }
            // 显示时立即添加模糊层
            addBlurOverlay()
            // 曝光埋点
            UBATrackerUtils.addPanelImpression(sessionType)
        }

        // 绑定事件
        setupTopButtons()
        // The grid must be set up before applyPermissionStateUi, which may submit photos to
        // gridAdapter right away.
        setupGridAlbum()
        setupNoPermissionView()
        applyPermissionStateUi()

        return dialog
    }

    /**
     * With no layer present, this only resets the field.
     */
    private fun removeBlurOverlay() {
        blurOverlay?.let { overlay ->
            (overlay.parent as? ViewGroup)?.removeView(overlay)
        }
        blurOverlay = null
    }

    /**
     * The layer belongs to the activity's view tree, not the dialog, so it would stay on screen
     * after dismissal unless removed here.
     */
    override fun onDestroy() {
        super.onDestroy()
        removeBlurOverlay()
        _binding = null
    }

    /**
     * Checks permission again on each resume, for example after the user returns from system
     * settings, and reloads photos if access is granted.
     */
    override fun onResume() {
        super.onResume()
        if (!::gridAdapter.isInitialized) return
        applyPermissionStateUi()
    }

    private fun setupTopButtons() {
        binding.cameraButton.setOnClickListener {
            // 先检查其他限制（产品图片/旅程模式）
            if (!checkCommonRestrictions(isCamera = true)) {
                return@setOnClickListener
            }
            // 检查已选图片数量是否已达上限
            val totalImages = currentImageCount + selectedPhotos.size
            // Counts input-box images plus grid picks, so 6 existing images and 3 checked photos
            // (9) block the camera.
            if (totalImages >= 9) {
                XHSToast.i(getString(R.string.max_select_images))
                return@setOnClickListener
            }
            UBATrackerUtils.addPanelCameraClick(sessionType)
            onCameraClick?.invoke()
        }
        binding.photosButton.setOnClickListener {
            triggerOpenFullScreenAlbum()
        }
    }

    /**
     * 触发打开全屏相册（检查通用限制后调用外部回调）
     */
    private fun triggerOpenFullScreenAlbum() {
        // 先检查其他限制（产品图片/旅程模式）
        if (!checkCommonRestrictions(isCamera = false)) {
            return
        }
        // 检查输入框图片数量是否已达上限（最多9张）
        if (currentImageCount >= 9) {
            XHSToast.i(getString(R.string.max_select_images))
            return
        }
        // Unlike the camera button, this counts only input-box images and ignores grid selections.
        onAlbumClick?.invoke()
    }

    /**
     * 检查通用限制 - 返回 true 表示允许继续，false 表示已拦截
     */
    private fun checkCommonRestrictions(isCamera: Boolean): Boolean {
        // 推荐商品的图片不允许再次上传图片
        if (hasProductImageInInputBox) {
            XHSToast.i(getString(R.string.product_image_no_allow_upload_picture))
            return false
        }
        // 旅程模式限制（组合包或已有行程卡片）
        if (isTravelPackSelected || hasExperiencePackInInputBox) {
            // Picks a camera-specific or photo-specific message for the same travel-mode block.
            val msg = if (isCamera) R.string.add_panel_camera_not_allowed_in_travel_mode
            else R.string.add_panel_photo_not_allowed_in_travel_mode
            XHSToast.i(getString(msg))
            return false
        }
        return true
    }

    private fun setupGridAlbum() {
        // Each grid tap first runs the shared restriction checks; a blocked tap never reaches
        // handlePhotoClick, so selectedPhotos stays unchanged.
        gridAdapter = GridAlbumPhotoAdapter { photo, isChecked ->
            // 检查通用限制
            if (!checkCommonRestrictions(isCamera = false)) {
                return@GridAlbumPhotoAdapter
            }
            handlePhotoClick(photo, isChecked)
        }
        gridAdapter.setMaxSelectable(MAX_ALBUM_PHOTOS)

        // 网格高度：两行图片再加露出的部分
        val edgePaddingDp = 20
        // Applies 20dp padding to each side, so at density 3.0 this is 120px.
        val paddingPx =
            (TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                edgePaddingDp.toFloat(),
                Resources.getSystem().displayMetrics
            ).toInt()) * 2
        // Integer math: a 1080px screen gives (1080 - 120) / 3 = 320px per cell, so two rows are
        // 640px; adding 48dp (144px) gives 784px.
        val twoRowSize = (ScreenUtils.getScreenWidth() - paddingPx) / GRID_SPAN_COUNT * 2
        val twoDotFourHeight =
            twoRowSize + TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                PEEK_ROW_HEIGHT.toFloat(),
                Resources.getSystem().displayMetrics
            ).toInt()

        binding.gridAlbum.apply {
            layoutManager = GridLayoutManager(context, GRID_SPAN_COUNT)
            adapter = gridAdapter
            // 初始两行高度
            layoutParams =
                layoutParams.also { it.height = twoDotFourHeight }
        }

        // gridContainer 同样适配高度
        binding.gridContainer.apply {
            // The container gets the same height so the no-permission swap does not change the
            // sheet's size.
            layoutParams = layoutParams.also { it.height = twoDotFourHeight }
        }

        // add photos按钮
        binding.addPhotosText.setOnClickListener {
            // Only the experience-pack flag is checked here before confirming.
            if (hasExperiencePackInInputBox) {
                XHSToast.i(getString(R.string.add_panel_photo_not_allowed_in_travel_mode))
                return@setOnClickListener
            }
            val paths = selectedPhotos.map { it.filePath }
            if (paths.isEmpty()) {
                return@setOnClickListener
            }
            UBATrackerUtils.addPanelConfirmButtonClick(sessionType, paths.size.toString())
            // Paths are copied into a new list before the dismiss, and the callback runs after it.
            dismissAllowingStateLoss()
            onPhotosSelected?.invoke(paths)
        }
    }

    /**
     * 处理相册图片点击
     *
     * @param photo 点击的图片
     * @param isChecked 是否选中
     */
    private fun handlePhotoClick(photo: AlbumPhoto, isChecked: Boolean) {
        // With currentImageCount 7 this leaves 2 picks; at 9 or more, any check is refused.
        val maxSelect = MAX_SELECT_COUNT - currentImageCount
        // 计算图片位置（在相册中的索引，从1开始）
        val positionIndex = gridAdapter.indexOfPhoto(photo).let { if (it >= 0) it + 1 else 0 }
        if (!isChecked) {
            // Removal matches by file path, so every entry with that path is dropped.
            selectedPhotos.removeAll { it.filePath == photo.filePath }
            UBATrackerUtils.addPanelImageClick(sessionType, "0", positionIndex.toString())
        } else {
            // A refused check returns before the adapter and button are updated.
            if (selectedPhotos.size >= maxSelect) {
                XHSToast.i(getString(R.string.max_select_images))
                return
            }
            selectedPhotos.add(photo)
            UBATrackerUtils.addPanelImageClick(sessionType, "1", positionIndex.toString())
        }
        // The whole list is pushed so the adapter can redraw every checked state.
        gridAdapter.updateSelection(selectedPhotos)
        updateAddPhotosButton()
    }

    /**
     * 更新 add photos 按钮显示状态与数量
     */
    private fun updateAddPhotosButton() {
        // The button shows only when something is checked, and the count is formatted into its
        // label.
        val count = selectedPhotos.size
        if (count > 0) {
            binding.addPhotosText.visibility = View.VISIBLE
            binding.addPhotosText.text = getString(R.string.add_photos_button, count)
        } else {
            binding.addPhotosText.visibility = View.GONE
        }
    }

    /**
     * Returns a new list of paths built from the current selection.
     */
    fun getSelectedPhotoPaths(): List<String> {
        return selectedPhotos.map { it.filePath }
    }

    /**
     * Does nothing once the fragment is detached. Each call with permission granted starts a new
     * photo load.
     */
    private fun applyPermissionStateUi() {
        val ctx = context ?: return
        val granted = hasReadImagesPermission(ctx)
        XHSLog.r(LOG_TAG, "applyPermissionStateUi: granted=$granted")
        if (granted) {
            binding.gridContainer.visibility = View.VISIBLE
            binding.noPermissionLayout.visibility = View.GONE
            doLoadAlbumPhotos()
        } else {
            binding.gridContainer.visibility = View.GONE
            binding.noPermissionLayout.visibility = View.VISIBLE
        }
    }

    /**
     * 有权限时在后台线程执行媒体库查询，取最近 [MAX_ALBUM_PHOTOS] 张，主线程提交 adapter
     */
    private fun doLoadAlbumPhotos() {
        // The context is taken before the launch. After the IO work, the binding and attachment
        // are checked again because the fragment may be gone by then.
        val ctx = context ?: return
        lifecycleScope.launch {
            val books = withContext(Dispatchers.IO) { queryAlbumPhotos(ctx) }
            if (!isAdded || _binding == null) return@launch
            gridAdapter.submitPhotos(books)
        }
    }

    /**
     * 查询相册最近 [MAX_ALBUM_PHOTOS] 张照片（IO 线程执行）。
     * 用 [ContentUris.withAppendedId] 构建 URI。
     */
    private suspend fun queryAlbumPhotos(context: Context): List<AlbumPhoto> {
        val list = mutableListOf<AlbumPhoto>()
        val projection = arrayOf(
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
        )
        // Sorts by DATE_MODIFIED descending so the newest images come first.
        val cursor = context.contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            projection, null, null,
            "${MediaStore.Images.Media.DATE_MODIFIED} DESC"
        )
        cursor?.use {
            val idCol = it.getColumnIndexOrThrow(MediaStore.Images.Media._ID)
            val dataCol = it.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
            var count = 0
            // Rows skipped for a missing path do not count, so reading continues until 20 photos
            // are found or the cursor ends.
            while (it.moveToNext() && count < MAX_ALBUM_PHOTOS) {
                val id = it.getLong(idCol)
                val filePath: String? = it.getString(dataCol)
                // Skips rows whose file path is empty or whose file no longer exists on disk.
                if (filePath.isNullOrEmpty() || !File(filePath).exists()) continue
                // withAppendedId 构建完整内容 URI
                val contentUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id)
                list.add(AlbumPhoto(contentUri = contentUri, filePath = filePath))
                count++
            }
        }
        XHSLog.r(LOG_TAG, "queryAlbumPhotos: loaded ${list.size} photos")
        return list
    }

    private fun hasReadImagesPermission(context: Context): Boolean {
        return PermissionUtils.hasMediaImagePermission(context)
    }

    /**
     * The host gets a lambda to call when its permission flow ends; the lambda refreshes the UI
     * only if the fragment still has a binding.
     */
    private fun setupNoPermissionView() {
        binding.noPermissionAction.setOnClickListener {
            XHSLog.r(LOG_TAG, "no-permission: request album permission")
            onRequestAlbumPermission?.invoke {
                if (isAdded && _binding != null) {
                    applyPermissionStateUi()
                }
            }
        }
    }

    /**
     * Throws if read before onCreateDialog or after onDestroy.
     */
    private val binding get() = _binding!!
}
