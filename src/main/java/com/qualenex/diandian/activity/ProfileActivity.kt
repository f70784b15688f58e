/*
 * Shows the user's profile page: a header with avatar, nickname and location row above a two-page
 * pager for the chat and collection tabs. onCreate inflates the binding, reads the starting tab
 * from the intent, wires clicks, starts a server profile sync, builds the collapsing header and
 * pager, and then subscribes to location LiveData; every later step depends on the binding being
 * set first. The location label follows LocationViewModel's state and city events. Taps either
 * re-request updates or open a permission dialog that can lead to the system prompt or the app
 * settings page. Avatar edits chain activity-result launchers: view page, image picker, crop page,
 * then a view refresh.
 */
package com.qualenex.diandian.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.viewpager2.widget.ViewPager2
import com.qualenex.common.account.AccountManager
import com.qualenex.common.net.NetworkUtils
import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.common.utils.StatusBarUtils
import com.qualenex.common.utils.Utils
import com.qualenex.diandian.MainService
import com.qualenex.diandian.R
import com.qualenex.diandian.adapter.ProfilePagerAdapter
import com.qualenex.diandian.databinding.ActivityProfilePageBinding
import com.qualenex.diandian.dialog.ModifyNameDialog
import com.qualenex.diandian.dialog.PermissionDialog
import com.qualenex.diandian.model.ImageSelectionType
import com.qualenex.diandian.view.ProfileHeaderBehavior
import com.qualenex.diandian.viewmodel.LocationState
import com.qualenex.diandian.viewmodel.LocationViewModel
import com.qualenex.diandian.viewmodel.ProfileViewModel
import com.lorvodex.xhs.log.XHSLog
import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.RuntimePermissions

/**
 * PermissionsDispatcher generates permission-checking wrappers as extension functions on this
 * class for the NeedsPermission method below.
 */
@RuntimePermissions
class ProfileActivity : BaseActivity(), View.OnClickListener {

    /**
     * Assigned in onCreate before any listener or observer is registered, so every callback that
     * reads it runs after assignment.
     */
    private lateinit var binding: ActivityProfilePageBinding

    /**
     * Both view models are scoped to this activity, so location state and pending events survive
     * configuration changes.
     */
    private val locationViewModel: LocationViewModel by viewModels()
    private val profileViewModel: ProfileViewModel by viewModels()

    /**
     * Kept so onDestroy can unbind it; it is null before setupHeaderBehavior runs and after
     * destruction.
     */
    private var headerBehavior: ProfileHeaderBehavior? = null

    /**
     * Read from the intent before setupViewPager selects it; 0 is the chat page and 1 the
     * collection page.
     */
    private var defaultTabIndex = 0

    /**
     * One listener serves every header view and dispatches on view id; a null view matches no
     * branch and does nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            binding.backButton.id -> {
                finish()
                // The page slides out to the left while the page below holds, mirroring the enter
                // animation in onCreate.
                overridePendingTransition(R.anim.capa_anim_hold, R.anim.slide_out_left)
            }

            binding.settingButton.id -> MainService.openSetting(this)

            // The nickname text and its hint open the same rename dialog.
            binding.profileInfo.nickname.id, binding.profileInfo.nicknameHint.id -> showModifyNickNameDialog()

            binding.profileInfo.avatar.id -> onAvatarClick()

            binding.profileInfo.locationRow.id -> {
                // A denied state opens the guide. While locating or unlocated, updates are
                // re-requested only if permission now exists, and otherwise the guide opens.
                // LOCATED is ignored.
                when (locationViewModel.getCurrentLocationState()) {
                    LocationState.UNAUTHORIZED -> showLocationPermissionGuide()
                    LocationState.LOCATING,
                    LocationState.UNLOCATED -> {
                        if (locationViewModel.hasLocationPermission(this@ProfileActivity)) {
                            locationViewModel.requestLocationDataUpdates()
                        } else {
                            showLocationPermissionGuide()
                        }
                    }

                    else -> {
                        // 不处理
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This is set right after super.onCreate so the enter animation applies to this launch.
        overridePendingTransition(R.anim.slide_in_left, R.anim.capa_anim_hold)
        StatusBarUtils.applyStatusBarColor(this, getColor(R.color.dots_Bg2))
        binding = ActivityProfilePageBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The tab index must be read before setupViewPager selects it. setupClickListeners also
        // starts the first profile sync.
        readDefaultTabIndex()
        setupClickListeners()
        setupHeaderBehavior()
        setupViewPager()
        setupObservers()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unbinding after super.onDestroy releases the behaviour's views, and nulling the field
        // stops a second unbind.
        headerBehavior?.unbind()
        headerBehavior = null
    }

    /**
     * onRestart runs only when returning from another activity, such as settings or the crop page,
     * so the profile is resynced then. The sync is skipped when the network is unavailable.
     */
    override fun onRestart() {
        super.onRestart()
        if (NetworkUtils.isNetworkAvailable()) {
            syncProfileInfo()
        }
    }

    override fun onResume() {
        super.onResume()

        // Every resume, including a return from app settings, retries location for any non-LOCATED
        // state. setupLocation requests updates only if permission is now granted.
        val state = locationViewModel.getCurrentLocationState()
        if (state == LocationState.UNAUTHORIZED
            || state == LocationState.UNLOCATED
            || state == LocationState.LOCATING
        ) {
            setupLocation()
        }

        // Cached account values are shown at once; a later syncProfileInfo callback may overwrite
        // them.
        updateProfileView(AccountManager.nickName, AccountManager.avatar)
    }

    /**
     * 定位权限已授予时获取位置
     */
    @NeedsPermission(
        android.Manifest.permission.ACCESS_FINE_LOCATION,
        android.Manifest.permission.ACCESS_COARSE_LOCATION
    )
    /**
     * The generated permission check calls this only after both location permissions are granted.
     */
    fun onLocationAllowed() {
        XHSLog.infoAppLog(TAG, "onLocationAllow")
        locationViewModel.requestLocationDataUpdates()
    }

    private fun showLocationPermissionDialog(onConfirm: () -> Unit) {
        // Cancelling just closes the dialog; only confirming runs the caller's action through
        // confirmCallback.
        PermissionDialog(this).apply {
            title = "开启位置权限"
            message = "“点点”想访问你的位置，好带你看看周围有什么好吃的、有意思的。"
            cancelText = "暂不授权"
            confirmText = "去授权定位"
            confirmCallback = onConfirm
        }.show()
    }

    private fun showLocationPermissionGuide(isModelRequest: Boolean = false) {
        XHSLog.infoAppLog(TAG, "showLocationPermissionGuide isModelRequest:$isModelRequest")
        // If permission is already granted, no dialog is shown.
        if (locationViewModel.hasLocationPermission(this@ProfileActivity)) return

        showLocationPermissionDialog {
            // Confirming hands control to requestLocationIfReady. When permissionRequestEvent
            // later emits true, its observer in setupObservers calls checkLocationPermission.
            locationViewModel.requestLocationIfReady(this@ProfileActivity)
        }
    }

    /**
     * 这里触发了系统的权限申请对话框
     */
    private fun showSystemLocationDialog() {
        XHSLog.infoAppLog(TAG, "showSystemLocationDialog")
        locationViewModel.markRequested()

        this.requestLocationWithPermissionCheck()
    }

    //--------------------------------------------------------------------------
    // 私有方法
    //--------------------------------------------------------------------------

    private fun scrollTabIndicator(tabIndex: Int) {
        // Index 0 picks tabChat and any other index picks tabCollection; the let block simply
        // yields tabChat.
        val targetLeft = if (tabIndex == 0) {
            binding.profileInfo.let { binding.tabChat }
        } else {
            binding.tabCollection
        }
        // Centres the indicator under the tab. For example, a tab with left 100 and width 80 has
        // its centre at 140. With indicator width 20 (half is 10) and indicator left 50,
        // translationX = 140 − 10 − 50 = 80.
        val targetCenterX = targetLeft.left + targetLeft.width / 2f
        val indicatorWidth = binding.tabIndicator.width / 2f
        val targetTranslationX = targetCenterX - indicatorWidth - binding.tabIndicator.left
        // The translation is relative to the indicator's layout position, so repeated calls move
        // it to the same spot instead of adding up.
        binding.tabIndicator.animate()
            .translationX(targetTranslationX)
            .setDuration(200L)
            .start()
    }

    /**
     * A null name leaves the nickname untouched, as in the crop result path. A null avatar falls
     * back to AccountManager.avatar, and if both are null nothing is loaded.
     */
    private fun updateProfileView(name: String?, avatar: String? = null) {
        XHSLog.infoAppLog(TAG, "updateProfileView name:$name avatar:$avatar")
        name?.let {
            binding.profileInfo.nickname.text = it
            // The placeholder text means no nickname is set yet, so the hint stays visible; any
            // other name hides it.
            if (it != "点击填写昵称") {
                binding.profileInfo.nicknameHint.visibility = View.GONE
            } else {
                binding.profileInfo.nicknameHint.visibility = View.VISIBLE
            }
        }

        // 未传入头像时使用账户中的头像
        val accountAvatar = AccountManager.avatar
        // loadAvatar returns Unit, which is non-null, so the account fallback runs only when
        // avatar itself is null.
        avatar?.let { loadAvatar(it) } ?: accountAvatar?.let { loadAvatar(it) }
    }

    /**
     * This is driven by the pager's page callback, so taps and swipes restyle the tabs the same
     * way and each selection sends one tracker event.
     */
    private fun onTabSelected(index: Int) {
        val activeColor = getColor(R.color.dots_Title)
        val inactiveColor = getColor(R.color.dots_Description)
        binding.tabChat.setTextColor(if (index == 0) activeColor else inactiveColor)
        binding.tabChat.paint.isFakeBoldText = index == 0
        // Fake bold is a paint flag and does not trigger a redraw by itself, so each tab is
        // invalidated.
        binding.tabChat.invalidate()
        binding.tabCollection.setTextColor(if (index == 1) activeColor else inactiveColor)
        binding.tabCollection.paint?.isFakeBoldText = index == 1
        binding.tabCollection.invalidate()
        updateTabIndicator(index)
        val tabType = if (index == 0) "对话" else "收藏"
        UBATrackerUtils.profileTabClick(tabType)
    }

    private fun setupHeaderBehavior() {
        // Links the app bar, full header, small avatar and large avatar; the result is kept so it
        // can be unbound in onDestroy.
        headerBehavior = ProfileHeaderBehavior.create(
            binding.appBarLayout,
            binding.profileHeader,
            binding.avatarSmall,
            binding.profileInfo.avatar,
        )
    }

    private fun setupViewPager() {
        binding.viewPager.adapter = ProfilePagerAdapter(this)
        binding.viewPager.registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                onTabSelected(position)
            }
        })

        // Tab taps only move the pager; styling and the indicator follow through onPageSelected.
        binding.tabChat.setOnClickListener { binding.viewPager.setCurrentItem(0, true) }
        binding.tabCollection.setOnClickListener { binding.viewPager.setCurrentItem(1, true) }
        binding.viewPager.setCurrentItem(defaultTabIndex, true)
    }

    private fun setupClickListeners() {
        binding.backButton.setOnClickListener(this)
        binding.settingButton.setOnClickListener(this)
        binding.profileInfo.avatar.setOnClickListener(this)
        binding.profileInfo.nickname.setOnClickListener(this)
        binding.profileInfo.nicknameHint.setOnClickListener(this)
        binding.profileInfo.locationRow.setOnClickListener(this)
        // An empty listener makes the nav bar consume taps, so they do not fall through to views
        // beneath it.
        binding.navBar.setOnClickListener { }

        syncProfileInfo()
    }

    private fun setupObservers() {
        // Only a true event continues; false or null is ignored.
        locationViewModel.permissionRequestEvent.observe(this) {
            if (it != true) return@observe
            checkLocationPermission()
        }

        // Denied or unlocated states show "去授权" and locating shows "定位中...". For LOCATED, the
        // label is left to cityNameEvent.
        locationViewModel.locationState.observe(this) {
            when (it) {
                LocationState.UNAUTHORIZED,
                LocationState.UNLOCATED -> {
                    binding.profileInfo.location.text = "去授权"
                }

                LocationState.LOCATING -> {
                    binding.profileInfo.location.text = "定位中..."
                }

                LocationState.LOCATED,
                null -> {
                    // 等到位置信息更新后再更新界面，这里不处理
                }
            }
        }

        locationViewModel.cityNameEvent.observe(this) {
            // A city name is applied only while the state is LOCATED; events arriving in any other
            // state leave the label alone.
            if (locationViewModel.getCurrentLocationState() == LocationState.LOCATED)
                binding.profileInfo.location.text = it
        }

        // System back, by key or gesture, gets the same finish and slide-out as the back button.
        // The callback is bound to this activity's lifecycle.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                finish()
                overridePendingTransition(R.anim.capa_anim_hold, R.anim.slide_out_left)
            }
        })
    }

    /**
     * 设置定位
     */
    private fun setupLocation() {
        XHSLog.infoAppLog(TAG, "setupLocation")
        // 检查权限
        val isGranted = locationViewModel.hasLocationPermission(this@ProfileActivity)
        if (isGranted) {
            // 获取位置
            locationViewModel.requestLocationDataUpdates()
        }
    }

    private fun checkLocationPermission() {
        XHSLog.infoAppLog(TAG, "checkLocationPermissionState")
        // Android returns false here both before the first request and after "don't ask again". In
        // that case canRequestLocationPermission chooses between the system prompt and the
        // settings page.
        if (shouldShowRequestPermissionRationale(android.Manifest.permission.ACCESS_COARSE_LOCATION)) {
            // show system dialog
            showSystemLocationDialog()
        } else {
            // 仍可申请权限时弹出系统对话框，否则跳转系统设置
            if (locationViewModel.canRequestLocationPermission()) {
                showSystemLocationDialog()
            } else {
                openAppSettings()
            }
        }
    }

    private fun openAppSettings() {
        XHSLog.infoAppLog(TAG, "openPermissionSettingPage")
        // The "package" URI opens this app's detail page; returning triggers onRestart and
        // onResume, which recheck the profile and location.
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        val uri = Uri.fromParts("package", packageName, null)
        intent.data = uri
        startActivity(intent)
    }

    // --------------------------------------------------------------------------
    // 私有方法
    // --------------------------------------------------------------------------

    // --- 资料相关 ---
    /** 从服务端同步最新资料 */
    private fun syncProfileInfo() {
        profileViewModel.requestProfile { mine ->
            XHSLog.infoAppLog(TAG, "syncProfileInfo ----")
            val nameStr = mine.nickname
            val avatarUrl = mine.avatar
            updateProfileView(nameStr, avatarUrl)
        }
    }

    /** 点击头像：未上传头像时直接进入上传，有头像时先查看再修改 */
    private fun onAvatarClick() {
        // The choice uses the cached account avatar: null or empty goes straight to the picker,
        // and anything else opens the view page first.
        val avatar = AccountManager.avatar
        if (!avatar.isNullOrEmpty()) {
            MainService.viewProfileAvatar(this, avatarEditLauncher)
        } else {
            openImagePicker(ImageSelectionType.AVATAR_UPLOAD)
        }
    }

    /** 两步式头像修改结果回调 */
    private val avatarEditLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { onAvatarModifyResult(it) }

    /** 头像裁剪结果回调 */
    private val cropLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { onAvatarCropResult(it) }

    /** 处理头像查看页返回的修改请求 */
    private fun onAvatarModifyResult(result: ActivityResult) {
        // The picker reopens only for RESULT_OK with modify_avatar set to true; a cancel or
        // missing extra does nothing.
        if (result.resultCode != Activity.RESULT_OK) return
        if (result.data?.getBooleanExtra("modify_avatar", false) == true) {
            openImagePicker(ImageSelectionType.AVATAR_UPLOAD)
        }
    }

    /** 处理裁剪后的头像结果 */
    private fun onAvatarCropResult(result: ActivityResult) {
        if (result.resultCode != Activity.RESULT_OK) return
        // The crop page returns the new avatar URL in the "avatar" extra; the null name keeps the
        // nickname unchanged.
        result.data?.getStringExtra("avatar")?.let { avatarUrl ->
            updateProfileView(null, avatarUrl)
        }
    }

    /** 图片选择 */
    private val imagePickerLauncher = registerForActivityResult(
        ActivityResultContracts.GetContent()
    ) { uri -> onImageSelected(uri) }

    private fun onImageSelected(uri: Uri?) {
        // The uri is null when the user backs out of the picker, and then nothing happens.
        uri?.let {
            val targetUri = it
            XHSLog.infoAppLog(TAG, "selectImage: $targetUri")
            // Passing cropLauncher routes the crop page's result back to onAvatarCropResult.
            MainService.openCropPage(this, cropLauncher, targetUri)
        }
    }

    private fun showModifyNickNameDialog() {
        // With a null avatar, updateProfileView reloads the account avatar alongside the new name.
        ModifyNameDialog(this) { nickName ->
            updateProfileView(nickName, null)
        }.show()
    }

    private fun loadAvatar(avatar: String) {
        // One circular bitmap fills both the large and the small avatar. Padding is cleared so the
        // loaded image fills the large view.
        Utils.getNetworkCircleBitmap(avatar) {
            binding.profileInfo.avatar.setPadding(0, 0, 0, 0)
            binding.profileInfo.avatar.setImageBitmap(it)
            binding.avatarSmall.setImageBitmap(it)
        }
    }

    // --- 图片选择 ---
    private fun openImagePicker(type: ImageSelectionType) {
        // Any image MIME type is accepted, and the chosen uri arrives in onImageSelected.
        imagePickerLauncher.launch("image/*")
    }

    private fun updateTabIndicator(index: Int) {
        // post defers the move until queued layout work has run, so tab left and width are
        // measured even on the first selection.
        binding.tabIndicator.post { scrollTabIndicator(index) }
    }

    private fun readDefaultTabIndex() {
        // A missing extra gives 0, the chat tab.
        defaultTabIndex = intent.getIntExtra("profile_default_tab_index", 0)
    }

    private companion object {
        const val TAG = "dian-BaseActivity"
    }
}
