/*
 * Shows a bottom sheet that pairs a horizontal strip of recent device photos with a vertical list
 * of experience packs, and blurs the host activity's content behind it. onCreateDialog builds the
 * window, the binding and both adapters, then queries photos only if image permission is already
 * granted; onResume checks again, so a permission granted or revoked elsewhere takes effect.
 * Camera, album, photo and pack clicks pass through shared gates (a product image in the input
 * box, an experience pack present or selected, the nine-image cap) before the host's callbacks
 * run. The host pushes state in through public fields and updateSkillPackages and gets results
 * through the callbacks. Analytics events are sent when the sheet is shown, when items become
 * visible and on each click.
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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.common.utils.PermissionUtils
import com.qualenex.common.utils.ScreenUtils
import com.qualenex.diandian.R
import com.qualenex.diandian.adapter.AlbumPhoto
import com.qualenex.diandian.adapter.AlbumPhotoAdapter
import com.qualenex.diandian.adapter.ExperiencePackAdapter
import com.qualenex.diandian.bean.SkillPackageBean
import com.qualenex.diandian.databinding.BottomSheetAddPanelBinding
import com.qualenex.diandian.godcamera.config.GodCameraConfigs
import com.qualenex.diandian.model.ExperiencePack
import com.qualenex.diandian.utils.ThemeManager
import com.lorvodex.redview.blurview.ShapeBlurView
import com.lorvodex.widgets.toast.XHSToast
import com.lorvodex.xhs.log.XHSLog
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * AddPanel BottomSheet 对话框
 *
 * 包含相册照片选择列表和体验包列表，显示时在 activity 内容区上添加模糊遮罩。
 */
class AddPanelBottomSheet : BottomSheetDialogFragment() {

    companion object {
        const val TAG = "AddPanelBottomSheet"
        private const val LOG_TAG = "dian-AddPanelBottomSheet"

        /** 最大选择图片数 */
        private const val MAX_SELECT_COUNT = 9

        /** 相册最多加载的照片数 */
        private const val MAX_ALBUM_PHOTOS = 20

        /**
         * Takes no arguments; the host sets the public fields and callbacks on the returned
         * instance, and sessionType must be set before show for the show impression to carry it.
         */
        fun newInstance(): AddPanelBottomSheet {
            return AddPanelBottomSheet()
        }
    }

    private var _binding: BottomSheetAddPanelBinding? = null
    /**
     * Cleared in onDestroy, so any access after that throws through the non-null assertion.
     */
    private val binding get() = _binding!!

    private lateinit var albumAdapter: AlbumPhotoAdapter
    private lateinit var experiencePackAdapter: ExperiencePackAdapter
    /**
     * Assigned only inside the show listener, and only when the sheet view is found.
     */
    private lateinit var behavior: BottomSheetBehavior<View>

    /** 面板折叠高度（屏幕高度的 2/3） */
    private val peekHeight by lazy { ScreenUtils.getScreenHeight() * 2 / 3 }

    /** 当前已选择的相册照片列表 */
    private val selectedPhotos = mutableListOf<AlbumPhoto>()

    /** 图片曝光 UBA 上报：记录已上报曝光的图片位置（0-based）以避免重复上报 */
    private val impressedImageIndices = mutableSetOf<Int>()

    /** UBA 来源端字段：来源场景 */
    var sessionType: String = "main"

    /** activity 内容区上的模糊遮罩视图 */
    private var blurOverlay: ShapeBlurView? = null

    /** 输入框中已有的图片数 */
    var currentImageCount: Int = 0

    /** 输入框是否已有体验包，如有则相册和拍照按钮禁用 */
    var hasExperiencePackInInputBox: Boolean = false

    /** 输入框是否已有商品图，如有则相册、拍照及任何图片素材的选择均禁用 */
    var hasProductImageInInputBox: Boolean = false

    /** 是否已在 AddPanel 中选中官方旅游体验包 */
    private var isTravelPackSelected: Boolean = false

    /** 是否已有用户体验包，有且用户体验包列表为空时显示"我的体验包"入口 */
    var hasUserExperiencePack: Boolean = false

    /** 当前缓存的官方体验包数据（从 API 获取后更新） */
    private var officialPacks: List<ExperiencePack> = emptyList()

    /** 当前缓存的用户自定义体验包数据（从 API 获取后更新） */
    private var myPacks: List<ExperiencePack> = emptyList()

    /** 点击"相机"时的回调 */
    var onCameraClick: (() -> Unit)? = null

    /** 点击"相册"时的回调 */
    var onAlbumClick: (() -> Unit)? = null

    /** 点击非官方体验包时的回调 */
    var onMyExperiencePackClick: (() -> Unit)? = null

    /** 选中照片后的回调（传入选中照片路径列表） */
    var onPhotosSelected: ((List<String>) -> Unit)? = null

    /**
     * 请求相册访问权限时的回调。
     * 授权后调用传入的 callback。
     */
    var onRequestAlbumPermission: (((() -> Unit)) -> Unit)? = null

    /** 选择体验包的回调 */
    var onExperiencePackSelected: ((ExperiencePack) -> Unit)? = null

    /** 相册滚动事件监听器（用于实时触发新图片的曝光上报） */
    private val albumScrollListener = object : RecyclerView.OnScrollListener() {
        // Runs on every scroll step and also after layout changes; the dedupe set in
        // reportVisibleImageImpressions keeps repeated calls from sending repeated events.
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            reportVisibleImageImpressions()
        }
    }

    /**
     * The binding must exist before setupAlbumList and setupExperiencePacks, because both reach
     * into its views.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(requireContext(), theme)
        // A throwaway FrameLayout parent lets the root's layout params be resolved without
        // attaching it; setContentView attaches it later.
        _binding = BottomSheetAddPanelBinding.inflate(layoutInflater, FrameLayout(requireContext()), false)

        // 配置 window — 沉浸式，不抢焦点
        dialog.window?.apply {
            // Draws edge to edge, so the insets listener below has to pad the bottom by hand.
            WindowCompat.setDecorFitsSystemWindows(this, false)
            // 设置导航栏颜色
            setNavigationBarColor(ContextCompat.getColor(requireContext(), R.color.dots_Bg))
            // 非暗色模式时使用浅色导航栏样式
            WindowCompat.getInsetsController(this, decorView).apply {
                // Dark navigation bar icons are used only when the app is not in dark mode.
                isAppearanceLightNavigationBars = !ThemeManager.instance.isDarkMode(requireContext())
            }
            // SOFT_INPUT_ADJUST_NOTHING (0x30): 键盘弹出时窗口不调整
            // SOFT_INPUT_STATE_ALWAYS_HIDDEN (0x03): dialog 不弹出键盘
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING or
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        }

        // 不使背景变暗
        dialog.window?.setDimAmount(0f)

        dialog.setContentView(binding.root)

        // 适配底部导航栏 inset
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v, insets ->
            val navBarInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
            // Bottom padding equals the navigation bar height, e.g. 48 px of inset gives 48 px of
            // padding; the insets are returned unconsumed so child views still receive them.
            v.updatePadding(bottom = navBarInsets.bottom)
            insets
        }

        // The sheet container only exists once the dialog is shown, so the behavior setup and the
        // blur have to wait until this point.
        dialog.setOnShowListener { dialogInterface ->
            val sheet = (dialogInterface as BottomSheetDialog)
                .findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
            // If the container is not found, the behavior is left unset, but the blur and the
            // impression are still applied.
            sheet?.apply {
                // 透明背景
                setBackgroundColor(Color.TRANSPARENT)
                behavior = BottomSheetBehavior.from(this).apply {
                    isFitToContents = true
                    // Peek height is two thirds of the screen by integer maths, e.g. a 2400 px
                    // screen gives 1600 px, and the sheet opens collapsed at that height.
                    this.peekHeight = this@AddPanelBottomSheet.peekHeight
                    state = BottomSheetBehavior.STATE_COLLAPSED
                    skipCollapsed = true
                }
            }
            // 对 activity 内容区域应用整体模糊
            addBlurOverlay()
            // UBA: 面板展现上报
            UBATrackerUtils.addPanelImpression(sessionType)
        }

        setupAlbumList()
        setupExperiencePacks()
        // 检查权限，已授权则加载相册
        val hasPermission = hasReadImagesPermission(requireContext())
        // Without permission the adapter is told to hide photos and nothing is queried; photos
        // appear later through requestAlbumPermission or onResume.
        albumAdapter.setPhotosVisible(hasPermission)
        if (hasPermission) {
            doLoadAlbumPhotos()
        }

        return dialog
    }

    override fun onResume() {
        super.onResume()
        // onResume can run before onCreateDialog has built the adapter, so it returns until then.
        if (!::albumAdapter.isInitialized) return
        val hasPermission = hasReadImagesPermission(context ?: return)
        // Each resume with permission reloads the photos, so returning from system settings or
        // another screen refreshes the strip.
        if (hasPermission) {
            // 已授权：确保照片列表可见并加载
            albumAdapter.setPhotosVisible(true)
            doLoadAlbumPhotos()
        } else if (albumAdapter.showPhotos) {
            // 之前已授权，现在权限被回收：隐藏照片列表
            albumAdapter.setPhotosVisible(false)
        }
    }

    /**
     * 检查是否已有读取图片权限。
     */
    private fun hasReadImagesPermission(context: Context): Boolean {
        return PermissionUtils.hasMediaImagePermission(context)
    }

    /**
     * 实际执行相册照片加载（在权限已确保授权的前提下调用）。
     */
    private fun doLoadAlbumPhotos() {
        // The context is captured before launching, so the IO block never touches the fragment
        // itself.
        val context = context ?: return
        // lifecycleScope cancels this work together with the fragment's lifecycle; the code after
        // withContext runs back on the main thread.
        lifecycleScope.launch {
            val photos = withContext(Dispatchers.IO) {
                val result = mutableListOf<AlbumPhoto>()
                // _ID is used to build the content URI and DATA to supply the file path that is
                // handed back to the host.
                val projection = arrayOf(MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA)
                // Sorted newest-modified first, so the photos kept are the most recent ones that
                // still exist.
                val sortOrder = "${MediaStore.Images.Media.DATE_MODIFIED} DESC"
                // A null cursor leaves the result empty, and the adapter then gets an empty list.
                context.contentResolver.query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection, null, null, sortOrder
                )?.use { cursor ->
                    val idCol = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID)
                    val dataCol = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
                    var count = 0
                    // Only accepted rows count toward the limit, e.g. if 3 of the first 23 rows
                    // point to deleted files, the loop reads 23 rows to collect 20 photos.
                    while (cursor.moveToNext() && count < MAX_ALBUM_PHOTOS) {
                        val id = cursor.getLong(idCol)
                        val filePath = cursor.getString(dataCol)
                        // Rows with no path or a missing file are skipped; each remaining row
                        // costs one disk check.
                        if (!filePath.isNullOrEmpty() && File(filePath).exists()) {
                            // An image with ID 42 becomes EXTERNAL_CONTENT_URI with "/42"
                            // appended.
                            val uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id)
                            result.add(AlbumPhoto(contentUri = uri, filePath = filePath))
                            count++
                        }
                    }
                }
                result
            }
            XHSLog.infoAppLog(LOG_TAG, "loadAlbumPhotos: found ${photos.size} photos")
            // The new list replaces the old one, but selectedPhotos is kept; later deselects match
            // entries by filePath.
            albumAdapter.setPhotos(photos)
            // UBA: 等待列表完成布局后，上报当前可见图片的曝光
            binding.rvAlbumPhotos.post {
                reportVisibleImageImpressions()
            }
        }
    }

    /**
     * All three adapter callbacks check in the same order: product image first, then a travel or
     * experience pack, then the image count.
     */
    private fun setupAlbumList() {
        albumAdapter = AlbumPhotoAdapter(
            onCameraClick = {
                if (hasProductImageInInputBox) {
                    XHSToast.show(getString(R.string.product_image_no_allow_upload_picture))
                } else if (isTravelPackSelected || hasExperiencePackInInputBox) {
                    XHSToast.show(getString(R.string.add_panel_camera_not_allowed_in_travel_mode))
                } else if (currentImageCount + selectedPhotos.size >= MAX_SELECT_COUNT) {
                    XHSToast.show(getString(R.string.max_select_images))
                } else {
                    UBATrackerUtils.addPanelCameraClick(sessionType)
                    onCameraClick?.invoke()
                }
            },
            onAlbumClick = {
                if (hasProductImageInInputBox) {
                    XHSToast.show(getString(R.string.product_image_no_allow_upload_picture))
                } else if (isTravelPackSelected || hasExperiencePackInInputBox) {
                    XHSToast.show(getString(R.string.add_panel_photo_not_allowed_in_travel_mode))
                }  else if (currentImageCount >= MAX_SELECT_COUNT) {
                    XHSToast.show(getString(R.string.max_select_images))
                } else {
                    // Returns from the click lambda only, so a detached fragment just ignores the
                    // tap.
                    val context = context ?: return@AlbumPhotoAdapter
                    val hasPermission = hasReadImagesPermission(context)
                    if (hasPermission) {
                        onAlbumClick?.invoke()
                    } else {
                        // 请求权限，授权后在回调中显示照片列表并加载照片
                        requestAlbumPermission()
                    }
                }
            },
            onPhotoClick = { photo, isSelected ->
                if (hasProductImageInInputBox) {
                    XHSToast.show(getString(R.string.product_image_no_allow_upload_picture))
                } else if (isTravelPackSelected || hasExperiencePackInInputBox) {
                    XHSToast.show(getString(R.string.add_panel_photo_not_allowed_in_travel_mode))
                } else {
                    // The count cap for single photos is applied inside handlePhotoClick, where
                    // the remaining room is known.
                    handlePhotoClick(photo, isSelected)
                }
            }
        )

        binding.rvAlbumPhotos.apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = albumAdapter
            // UBA: 监听滚动事件，实时上报可见图片曝光
            addOnScrollListener(albumScrollListener)
        }

        // The confirm button does nothing when no photos are selected.
        binding.tvAddPhotosBtn.setOnClickListener {
            if (hasProductImageInInputBox) {
                XHSToast.show(getString(R.string.product_image_no_allow_upload_picture))
            } else if (hasExperiencePackInInputBox) {
                XHSToast.show(getString(R.string.add_panel_photo_not_allowed_in_travel_mode))
            } else {
                val paths = selectedPhotos.map { it.filePath }
                if (paths.isNotEmpty()) {
                    UBATrackerUtils.addPanelConfirmButtonClick(sessionType, paths.size.toString())
                    // The paths are copied before dismissing, and the callback runs after
                    // dismissAllowingStateLoss, so the host gets them once the sheet is already
                    // closing.
                    dismissAllowingStateLoss()
                    onPhotosSelected?.invoke(paths)
                }
            }
        }
    }

    /**
     * 请求相册权限。
     *
     * 交给 onRequestAlbumPermission 处理；授权后的回调中显示照片列表并加载照片。
     * 未设置 onRequestAlbumPermission 时记录错误日志。
     */
    private fun requestAlbumPermission() {
        // The host receives a lambda and decides when to run it, normally after the user grants
        // access.
        val callback = onRequestAlbumPermission
        if (callback != null) {
            callback {
                // If this runs after the fragment has lost its context, doLoadAlbumPhotos returns
                // early and nothing loads.
                albumAdapter.setPhotosVisible(true)
                doLoadAlbumPhotos()
            }
        } else {
            XHSLog.errorAppLog(LOG_TAG, "requestAlbumPermission: onRequestAlbumPermission not set")
        }
    }

    private fun handlePhotoClick(photo: AlbumPhoto, isSelected: Boolean) {
        // Remaining room in the input box, e.g. 6 images already there leaves 3.
        val maxAllowed = MAX_SELECT_COUNT - currentImageCount
        val photoIndex = albumAdapter.indexOfPhoto(photo)
        // 1-based position among the loaded photos for the event, or "0" when the photo is no
        // longer in the list.
        val position = if (photoIndex >= 0) (photoIndex + 1).toString() else "0"
        // isSelected is the state the adapter asks for; false removes every entry with the same
        // filePath.
        if (!isSelected) {
            selectedPhotos.removeAll { it.filePath == photo.filePath }
            UBATrackerUtils.addPanelImageClick(sessionType, "0", position)
        } else {
            // With maxAllowed 3 and 3 already chosen, a fourth pick shows a toast and neither the
            // list nor the adapter's selection is changed.
            if (selectedPhotos.size >= maxAllowed) {
                XHSLog.infoAppLog(LOG_TAG, "已达最大选择数量限制 maxAllowed=$maxAllowed")
                XHSToast.show(getString(R.string.max_select_images))
                return
            }
            selectedPhotos.add(photo)
            UBATrackerUtils.addPanelImageClick(sessionType, "1", position)
        }
        // The adapter receives the whole selection list so it can redraw every marker.
        albumAdapter.setSelected(selectedPhotos)
        updateAddButton()
    }

    /**
     * Pack gates in order: god camera pack with a product image, god camera pack with too many
     * images, travel pack with a product image, travel pack with any image.
     */
    private fun setupExperiencePacks() {
        experiencePackAdapter = ExperiencePackAdapter { pack ->
            // UBA: 体验技能点击上报
            UBATrackerUtils.addPanelSkillClick(sessionType, pack.name, pack.id)

            // 神相机模式：输入框已有商品图时不可用
            if (pack.isGodCameraPack && hasProductImageInInputBox) {
                XHSToast.show(getString(R.string.add_panel_god_camera_blocked_by_product_image))
                return@ExperiencePackAdapter
            }
            // 神相机模式仅允许1张图片（与相册一起，总共不超过1张）
            if (pack.isGodCameraPack && selectedPhotos.size + currentImageCount > 1) {
                XHSToast.show(getString(R.string.god_camera_select_single_image_hint))
                return@ExperiencePackAdapter
            }
            // 旅游模式：已有商品图或图片时不可用
            if (pack.isTravelPack && hasProductImageInInputBox) {
                XHSToast.show(getString(R.string.product_image_no_allow_upload_picture))
                return@ExperiencePackAdapter
            } else if (pack.isTravelPack && (selectedPhotos.isNotEmpty() || currentImageCount > 0)) {
                XHSToast.show(getString(R.string.add_panel_travel_pack_blocked_by_images))
                return@ExperiencePackAdapter
            }
            XHSLog.infoAppLog(LOG_TAG, "onPackClick: selectedPackageId=${pack.id}, category=${pack.category}")

            // Only official travel packs set the flag, and nothing in this class clears it again.
            if (pack.isOfficial && pack.isTravelPack) {
                // 选中官方旅游体验包后，相册和拍照不可用
                isTravelPackSelected = true
            }
            // The sheet is dismissed before the callback, so the host acts after the sheet has
            // started closing.
            dismissAllowingStateLoss()
            // 根据 isOfficial 字段判定来源
            if (pack.isOfficial) {
                onExperiencePackSelected?.invoke(pack)
            } else {
                onMyExperiencePackClick?.invoke()
            }
        }

        binding.rvExperiencePacks.apply {
            // Vertical list, unlike the horizontal photo strip.
            layoutManager = androidx.recyclerview.widget.LinearLayoutManager(context)
            adapter = experiencePackAdapter
        }

        // The first submit uses the cached lists, which stay empty unless updateSkillPackages ran
        // earlier; the "my experience pack" entry may be the only item.
        updateExperiencePackList()
    }

    /**
     * 仅合并本地已缓存的体验包列表并提交到 adapter，不触发任何 API 请求。
     */
    private fun updateExperiencePackList() {
        // ExperiencePackAdapter 未初始化时跳过
        if (!::experiencePackAdapter.isInitialized) return

        // Official packs and user packs are merged into one new list on every call.
        val allPacks = mutableListOf<ExperiencePack>()
        // 官方体验包在前，用户自定义体验包在后，各自保持原始顺序
        allPacks.addAll(officialPacks)
        allPacks.addAll(myPacks)
        // 有用户体验包但用户体验包列表为空时，加入"我的体验包"入口
        if (hasUserExperiencePack && myPacks.isEmpty()) {
            // Entry with a fixed id and a local icon, shown only when the user has packs that have
            // not been loaded.
            allPacks.add(ExperiencePack(
                id = "my_experience_pack",
                name = getString(R.string.my_experience_pack),
                description = "",
                iconRes = R.drawable.my_skill,
                isOfficial = false
            ))
        }
        // Every submit reports an impression for each entry again; unlike the photos, these events
        // are not deduplicated.
        experiencePackAdapter.submitList(allPacks)
        // UBA: 体验技能曝光上报
        reportSkillImpressions(allPacks)
    }

    /**
     * 以新的体验包数据更新列表显示。
     *
     * 两个列表都为空时跳过更新，避免清空已有数据。
     *
     * @param packages 从API获取的官方体验包列表
     * @param myPackages 从API获取的用户自定义体验包列表
     */
    fun updateSkillPackages(packages: List<SkillPackageBean>, myPackages: List<SkillPackageBean> = emptyList()) {
        // An empty pair of lists leaves the cached packs and the adapter as they are.
        if (packages.isEmpty() && myPackages.isEmpty()) return
        // When the AB flag is off, god camera packs are dropped from the official list; user packs
        // are never filtered.
        val hideGodCamera = !GodCameraConfigs.isAbTestJEnabled
        val newOfficialPacks = packages.map { it.toExperiencePack(true) }.filter { 
            !(it.isGodCameraPack && hideGodCamera)
        }
        XHSLog.infoAppLog(LOG_TAG, "updateSkillPackages: shouldHideGodCamera = $hideGodCamera")
        val newMyPacks = myPackages.map { it.toExperiencePack(false) }

        officialPacks = newOfficialPacks
        this.myPacks = newMyPacks
        // The logged counts are the input sizes, taken before the god camera filter.
        XHSLog.infoAppLog(LOG_TAG, "updateSkillPackages: updated ${packages.size}, ${myPackages.size} user packs from API")
        // If this runs before onCreateDialog, the adapter check skips the submit, but the cache is
        // kept and setupExperiencePacks shows it later.
        updateExperiencePackList()
    }

    /**
     * 将 SkillPackageBean 转换为 ExperiencePack。
     *
     * @param isOfficial true=官方体验包, false=用户自定义
     */
    private fun SkillPackageBean.toExperiencePack(isOfficial: Boolean): ExperiencePack {
        // Icons come from two sources: local resources looked up by packageId, and remote URLs for
        // the normal, dark and selected variants.
        return ExperiencePack(
            id = this.packageId,
            name = this.packageTitle,
            description = this.packageDescribe,
            category = this.packageCategory,
            iconRes = ExperiencePack.getLocalIconRes(packageId),
            selectedIconRes = ExperiencePack.getLocalSelectedIconRes(packageId),
            normalIconUrl = this.packageIcon.normal,
            darkIconUrl = this.packageIcon.dark,
            normalSelectedIconUrl = this.packageIcon.normalSelected,
            darkSelectedIconUrl = this.packageIcon.darkSelected,
            isOfficial = isOfficial
        )
    }

    /**
     * UBA: 上报当前可见相册图片的曝光，每个位置只上报一次
     */
    private fun reportVisibleImageImpressions() {
        // Returns when the layout manager is not a LinearLayoutManager.
        val layoutManager = binding.rvAlbumPhotos.layoutManager as? LinearLayoutManager ?: return
        val firstVisible = layoutManager.findFirstVisibleItemPosition()
        val lastVisible = layoutManager.findLastVisibleItemPosition()
        // NO_POSITION comes back while the list is empty or not yet laid out.
        if (firstVisible == RecyclerView.NO_POSITION || lastVisible == RecyclerView.NO_POSITION) return
        if (firstVisible > lastVisible) return

        for (position in firstVisible..lastVisible) {
            // 2：相册照片条目的 view type
            if (albumAdapter.getItemViewType(position) == 2) {
                // Photo entries start two positions in, so adapter position 2 is photo index 0 and
                // is reported as "1".
                val photoIndex = position - 2
                // Set.add returns false for an index already present, so each index is reported
                // once per instance, even after the photos are reloaded.
                if (photoIndex >= 0 && impressedImageIndices.add(photoIndex)) {
                    UBATrackerUtils.addPanelImageImpression(sessionType, "${photoIndex + 1}")
                }
            }
        }
    }

    /**
     * UBA: 上报体验技能曝光
     *
     * @param skills 当前提交到列表的体验技能（包含"我的体验包"）
     */
    private fun reportSkillImpressions(skills: List<ExperiencePack>) {
        for (skill in skills) {
            // Sends one event per pack on each call.
            UBATrackerUtils.addPanelSkillImpression(sessionType, skill.name)
        }
    }

    /**
     * The button text is formatted with the count, e.g. 3 selected gives the three-photo label.
     */
    private fun updateAddButton() {
        val count = selectedPhotos.size
        if (count > 0) {
            binding.tvAddPhotosBtn.visibility = View.VISIBLE
            binding.tvAddPhotosBtn.text = getString(R.string.add_photos_button, count)
        } else {
            // INVISIBLE keeps the button's space in the layout, so the sheet does not jump when
            // the selection empties.
            binding.tvAddPhotosBtn.visibility = View.INVISIBLE
        }
    }

    /**
     * 获取当前选中的相册照片路径列表
     */
    fun getSelectedPhotoPaths(): List<String> = selectedPhotos.map { it.filePath }

    /**
     * 销毁时移除 activity 内容区上的模糊遮罩
     */
    override fun onDestroy() {
        super.onDestroy()
        // The overlay lives in the activity's view tree, not in the dialog, so it has to be
        // removed here or it stays over the activity.
        removeBlurOverlay()
        _binding = null
    }

    /**
     * 对 activity 内容区域应用整体模糊。
     * 模糊视图全屏添加到 activity 的 content view 上，而非 dialog window。
     */
    private fun addBlurOverlay() {
        // Without an activity or a content view, no overlay is added.
        val activity = activity ?: return
        val contentView = activity.findViewById<FrameLayout>(android.R.id.content) ?: return
        // 避免重复添加
        if (blurOverlay != null) return

        // Blurs the activity's content rather than the dialog window, which uses zero dim instead.
        val blurView = ShapeBlurView(activity, null)
        // 设置模糊半径（10dp）
        blurView.setBlurRadius(TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 10f, Resources.getSystem().displayMetrics
        ).toInt())

        blurView.setOverlayColor(Color.parseColor("#33000000"))
        // The overlay does not take clicks or focus.
        blurView.isClickable = false
        blurView.isFocusable = false
        // Stored before addView, so the check above stops a second overlay on a later show.
        blurOverlay = blurView

        // 添加到 activity 内容区域，全屏覆盖
        val layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // Added as the last child, so it draws above all existing content.
        contentView.addView(blurView, layoutParams)
        XHSLog.infoAppLog(LOG_TAG, "addBlurOverlay: blur overlay added")
    }

    /**
     * 移除模糊遮罩
     */
    private fun removeBlurOverlay() {
        (blurOverlay?.parent as? ViewGroup)?.removeView(blurOverlay)
        // Clearing the field lets a later addBlurOverlay add a fresh overlay.
        blurOverlay = null
    }
}
