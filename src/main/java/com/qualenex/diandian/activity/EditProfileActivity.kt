/*
 * Runs the profile editing screen, where the user changes the avatar, nickname and location. The
 * avatar flow chains three launchers: tapping the avatar opens a preview when one exists, an OK
 * result carrying modify_avatar opens the image picker, the picked image goes to a crop screen,
 * and the crop result's avatar URL is redrawn. LocationViewModel holds the location state; the
 * screen's label and tap handling follow that state, and permission requests go through
 * PermissionsDispatcher to startLocation. Profile data is shown from AccountManager on resume and
 * refreshed from ProfileViewModel on create and on restart.
 */
package com.qualenex.diandian.activity

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import com.qualenex.common.account.AccountManager
import com.qualenex.common.net.NetworkUtils
import com.qualenex.common.utils.StatusBarUtils
import com.qualenex.common.utils.Utils
import com.qualenex.diandian.MainService
import com.qualenex.diandian.R
import com.qualenex.diandian.databinding.ActivityEditProfileBinding
import com.qualenex.diandian.dialog.ModifyNameDialog
import com.qualenex.diandian.dialog.PermissionDialog
import com.qualenex.diandian.model.ImageSelectionType
import com.qualenex.diandian.viewmodel.LocationState
import com.qualenex.diandian.viewmodel.LocationViewModel
import com.qualenex.diandian.viewmodel.ProfileViewModel
import com.lorvodex.xhs.log.XHSLog
import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.RuntimePermissions

@RuntimePermissions
class EditProfileActivity : BaseActivity(), View.OnClickListener {
    private val profileViewModel: ProfileViewModel by viewModels()
    private val locationViewModel: LocationViewModel by viewModels()

    /**
     * The launchers are field initializers so they are registered before the activity starts,
     * which the Activity Result API requires; their callbacks pass the activity explicitly to the
     * companion handlers.
     */
    private val editAvatarLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result -> handleModifyAvatarResult(this@EditProfileActivity, result) }
    private val cropLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result -> handleCropResult(this@EditProfileActivity, result) }
    private val imagePickerLauncher = registerForActivityResult(
        ActivityResultContracts.GetContent()
    ) { uri -> handleImageSelected(this@EditProfileActivity, uri) }

    private lateinit var binding: ActivityEditProfileBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        StatusBarUtils.applyStatusBarColor(this, getColor(R.color.dots_Bg1))
        binding = ActivityEditProfileBinding.inflate(layoutInflater)
        setContentView(binding.root)

        initViews()
        setupObservers()
    }

    /**
     * 设置观察者：权限、定位状态、城市名称等
     */
    private fun setupObservers() {
        // Only a true event continues the flow, into checkLocationPermissionState; false is
        // ignored.
        locationViewModel.permissionRequestEvent.observe(this) { isGranted ->
            if (isGranted) checkLocationPermissionState()
        }

        // LOCATED is left to cityNameEvent, because the city name arrives separately from the
        // state change.
        locationViewModel.locationState.observe(this) { state ->
            when (state) {
                LocationState.UNAUTHORIZED, LocationState.UNLOCATED -> {
                    binding.locationItem.setValue("")
                    binding.locationItem.setHint("未授权")
                }

                LocationState.LOCATING -> binding.locationItem.setValue("定位中...")
                else -> {}
            }
        }
        // A city arriving while the state is not LOCATED is dropped, so a stale name does not
        // overwrite the hint.
        locationViewModel.cityNameEvent.observe(this) { city ->
            if (locationViewModel.getCurrentLocationState() == LocationState.LOCATED) {
                binding.locationItem.setValue(city)
            }
        }
    }

    private fun initViews() {
        binding.topBar.tvTitle.text = "编辑资料"
        binding.topBar.ivLeft.setOnClickListener(this)
        binding.avatar.setOnClickListener(this)
        binding.nickNameItem.setOnClickListener(this)
        binding.locationItem.setOnClickListener(this)

        // The network profile request starts as soon as the views are bound, so the callback can
        // write to the binding safely.
        syncProfileInfo()
    }

    private fun showLocationPermissionGuide() {
        XHSLog.infoAppLog("dian-BaseActivity", "showLocationPermissionGuide")
        // Returns without a dialog when permission is already held, so the guide never shows
        // twice.
        if (locationViewModel.hasLocationPermission(this@EditProfileActivity)) return

        PermissionDialog(this@EditProfileActivity).apply {
            title = "开启位置权限"
            message = "“点点”想访问你的位置，好带你看看周围有什么好吃的、有意思的。"
            cancelText = "暂不授权"
            confirmText = "去授权定位"
            confirmCallback = {
                locationViewModel.requestLocationIfReady(this@EditProfileActivity)
            }
        }.show()
    }

    override fun onClick(v: View?) {
        // A null view gives a null id, which matches no branch and does nothing.
        when (v?.id) {
            binding.topBar.ivLeft.id -> finish()
            binding.avatar.id -> pickAvatar()
            binding.nickNameItem.id -> showModifyNickNameDialog()
            binding.locationItem.id -> handleLocationState()
        }
    }

    override fun onRestart() {
        super.onRestart()
        // 回到应用时网络可用则重新同步资料
        if (NetworkUtils.isNetworkAvailable()) {
            syncProfileInfo()
        }
    }

    override fun onResume() {
        super.onResume()
        // 回到应用时，刷新定位状态
        when (locationViewModel.getCurrentLocationState()) {
            LocationState.UNAUTHORIZED, LocationState.UNLOCATED, LocationState.LOCATING -> {
                if (locationViewModel.hasLocationPermission(this)) locationViewModel.requestLocationDataUpdates()
            }

            else -> {}
        }
        // Cached account values are drawn right away; syncProfileInfo may redraw them when its
        // response arrives.
        updateProfileView(AccountManager.nickName, AccountManager.avatar)
    }

    private fun pickAvatar() {
        val avatar = AccountManager.avatar
        // A null or empty avatar skips the preview and goes straight to the picker.
        if (!avatar.isNullOrEmpty()) {
            MainService.launchAvatarPreViewActivity(
                this,
                editAvatarLauncher
            )
        } else {
            launchImagePicker(ImageSelectionType.AVATAR_UPLOAD)
        }
    }

    /**
     * 同步基本信息
     */
    private fun syncProfileInfo() {
        profileViewModel.requestProfile { data ->
            XHSLog.infoAppLog("dian-BaseActivity", "syncProfileInfo ----")
            updateProfileView(data.nickname, data.avatar)
        }
    }

    private fun updateProfileView(name: String? = null, avatar: String? = null) {
        XHSLog.infoAppLog("dian-BaseActivity", "updateProfileView name:$name avatar:$avatar")
        // 设置昵称
        name?.let { binding.nickNameItem.setValue(it) }
        // 设置头像
        val tmpAvatar = AccountManager.avatar

        // The argument wins over the cached avatar; with both null the current image stays.
        // handleCropResult passes only avatar, so name is null and the nickname label is
        // untouched.
        if (avatar != null) {
            loadAvatar(avatar)
        }else if (tmpAvatar != null){
            loadAvatar(tmpAvatar)
        }
    }

    private fun loadAvatar(url: String) {
        Utils.getNetworkCircleBitmap(url) { bitmap ->
            binding.avatar.setPadding(0, 0, 0, 0)
            binding.avatar.setImageBitmap(bitmap)
        }
    }

    private fun launchImagePicker(type: ImageSelectionType) {
        // The MIME filter limits the picker to images; the type argument is not used.
        imagePickerLauncher.launch("image/*")
    }

    private fun showModifyNickNameDialog() {
        // Only the label is updated here; the dialog's callback supplies the new name.
        ModifyNameDialog(this) { newName -> binding.nickNameItem.setValue(newName) }.show()
    }

    /**
     * 状态驱动的定位流程
     */
    private fun handleLocationState() {
        // UNAUTHORIZED always shows the guide; LOCATING and UNLOCATED retry if permission exists,
        // otherwise guide; LOCATED taps do nothing.
        when (locationViewModel.getCurrentLocationState()) {
            LocationState.UNAUTHORIZED -> showLocationPermissionGuide()
            LocationState.LOCATING, LocationState.UNLOCATED -> {
                if (locationViewModel.hasLocationPermission(this@EditProfileActivity)) {
                    locationViewModel.requestLocationDataUpdates()
                } else {
                    showLocationPermissionGuide()
                }
            }

            else -> {}
        }
    }

    /**
     * 获得定位权限后开始定位
     */
    @NeedsPermission(
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION
    )
    /**
     * requestCoarseLocation calls this only once coarse location is granted, so it must stay
     * non-private.
     */
    fun startLocation() {
        XHSLog.infoAppLog("dian-BaseActivity", "onLocationAllow")
        locationViewModel.requestLocationDataUpdates()
    }

    private fun checkLocationPermissionState() {
        XHSLog.infoAppLog("dian-BaseActivity", "checkLocationPermissionState")
        // A true rationale means an earlier denial that can still be asked again, so the request
        // goes out; otherwise the request is tried only when location is enabled, and app settings
        // are opened instead.
        if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            showSystemLocationDialog()
        } else {
            if (locationViewModel.isLocationEnabled())
                showSystemLocationDialog()
            else openAppSettings()
        }
    }

    private fun openAppSettings() {
        XHSLog.infoAppLog("dian-BaseActivity", "openPermissionSettingPage")
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        // The package URI points the settings screen at this app's own details page.
        intent.data = Uri.fromParts("package", getPackageName(), null)
        startActivity(intent)
    }

    private fun showSystemLocationDialog() {
        XHSLog.infoAppLog("dian-BaseActivity", "showSystemLocationDialog")
        // Location settings are reset before the permission request so the flow after a grant
        // starts from a clean state.
        locationViewModel.resetLocationSettings()
        requestCoarseLocation()
    }

    companion object {
        /**
         * 修改头像返回
         */
        private fun handleModifyAvatarResult(activity: EditProfileActivity, result: ActivityResult) {
            // Any result other than RESULT_OK, such as a cancelled preview, is ignored.
            when (result.resultCode) {
                RESULT_OK -> {
                    // A missing intent or missing extra both read as false, so the picker opens
                    // only on an explicit request.
                    val isModifyAvatar = result.data?.getBooleanExtra("modify_avatar", false) ?: false
                    if (isModifyAvatar) {
                        activity.launchImagePicker(ImageSelectionType.AVATAR_UPLOAD)
                    }
                }
            }
        }

        /**
         * 选择头像：返回后去裁剪
         */
        private fun handleImageSelected(activity: EditProfileActivity, uri: Uri?) {
            // A null Uri means the picker was dismissed, so cropping is skipped.
            if (uri != null) {
                XHSLog.infoAppLog("dian-BaseActivity", "selectImage: $uri")
                MainService.launchClipActivity(activity, activity.cropLauncher, uri)
            }
        }

        /**
         * 裁剪完成
         */
        private fun handleCropResult(activity: EditProfileActivity, result: ActivityResult) {
            if (result.resultCode == RESULT_OK) {
                val cropUri = result.data
                // A null intent or missing avatar extra leaves the avatar unchanged.
                val newAvatar = cropUri?.getStringExtra("avatar")
                newAvatar?.let { activity.updateProfileView(avatar = it) }
            }
        }
    }
}
