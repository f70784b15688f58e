/*
 * Runs the album picker screen. On create it reads the caller's source, callback key and selection
 * parameters from the intent, checks that they are valid and passes them to XhsAlbumView. It then
 * wires that view with track callbacks, a title bar, an optional bottom confirm bar and a cover
 * hint. User actions end in Album result calls keyed by callbackKey: a tap opens preview or
 * submits one image, the confirm button submits the current selection, and the camera path creates
 * a file, launches capture and submits the shot in onActivityResult. Events registered through
 * XhsComm in onCreate, and removed in onDestroy, let other pages close, refresh or finish this
 * screen.
 */
package com.lorvodex.xhs.v2.album.ui.choose

import android.Manifest
import android.animation.Animator
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.FileProvider
import com.qualenex.common.permission.PermissionPreMapUtil
import com.qualenex.common.utils.PermissionUtils
import com.qualenex.common.utils.XhsFileHelper
import com.qualenex.diandian.activity.LifecycleBaseActivity
import com.uber.autodispose.ScopeProvider
import com.uber.autodispose.autoDispose
import com.lorvodex.android.xhscomm.XhsComm
import com.lorvodex.android.xhscomm.event.EventListener
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.lorvodex.utils.async.LightExecutor
import com.lorvodex.utils.core.FileUtils
import com.lorvodex.utils.ext.hide
import com.lorvodex.utils.ext.isVisible
import com.lorvodex.utils.ext.show
import com.lorvodex.widgets.toast.XHSToast
import com.lorvodex.xhs.album.R
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xhs.v2.album.Album
import com.lorvodex.xhs.v2.album.SelectResult
import com.lorvodex.xhs.v2.album.config.SelectWithPreviewConfig
import com.lorvodex.xhs.v2.album.entities.AlbumBean
import com.lorvodex.xhs.v2.album.entities.AlphaCommonParams
import com.lorvodex.xhs.v2.album.entities.FileChoosingParams
import com.lorvodex.xhs.v2.album.entities.ImageBean
import com.lorvodex.xhs.v2.album.ui.view.EmptyAlbumTrack
import com.lorvodex.xhs.v2.album.ui.view.ThemeUtil
import com.lorvodex.xhs.v2.album.ui.view.XhsAlbumView
import com.lorvodex.xhstheme.utils.SkinResourcesUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The activity itself is passed to autoDispose in openCamera, so LifecycleBaseActivity serves as
 * the scope that ends that subscription.
 */
class XhsAlbumActivity : LifecycleBaseActivity() {

    private val logTag = "XhsAlbumActivity"

    /**
     * 相册view
     */
    private lateinit var xhsAlbumView: XhsAlbumView
    private lateinit var coverNotificationLayout: View
    private var albumTitleView: TextView? = null
    private var arrowImageView: ImageView? = null
    private var confirmButton: TextView? = null
    private var previewButton: TextView? = null

    /**
     * 用于画面关闭时通知相册侧数据
     */
    private var callbackKey = ""

    /**
     * 唤起相册页面时，上级业务场景
     */
    private var source = ""

    /**
     * 唤起相册页面时，用户点击的功能
     */
    private var function = ""

    /**
     * Stays an empty default when the intent lacks album_select_config; onCreate then runs valid()
     * on that default.
     */
    private var selectConfig = FileChoosingParams()

    /**
     * Read in onDestroy: it is set just before each call that submits a selected list, so a CANCEL
     * is only reported when nothing went out.
     */
    private var selectionSubmitted: Boolean = false// 表示数据已经提交成功
    /**
     * Any result with this code, for a request other than the camera one, makes onActivityResult
     * finish this screen.
     */
    private val finishResultCode = 50005

    /**
     * Falls back to a default instance when the extra is missing; its showCoverHit flag decides
     * whether setupCoverHint shows the hint.
     */
    private var alphaParams = AlphaCommonParams()


    /**
     * Registered as a field initializer because the Activity Result API requires registration
     * before the activity is started. The callback ignores the grant map: whatever the user chose,
     * it resets the view's presenter, restarts observing and re-evaluates the partial-access
     * banner.
     */
    private val permissionLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
            xhsAlbumView.resetPresenter()
            xhsAlbumView.startObserving(this)
            updatePartialAccessBanner()
        }

    private fun readIntentExtras() {
        intent.apply {
            source = getStringExtra("source") ?: ""
            function = getStringExtra("function") ?: ""
            callbackKey = getStringExtra("callbackKey") ?: ""
            // The elvis return leaves readIntentExtras entirely, so when this extra is missing the
            // alpha params below are not read either and keep their default.
            selectConfig = intent.getParcelableExtra("album_select_config") ?: return
            alphaParams = intent.getParcelableExtra("alpha_common_params") ?: AlphaCommonParams()
        }
    }

    /**
     * One instance handles all three XhsComm event names registered in onCreate and dispatches on
     * the event name.
     */
    private val eventListener = EventListener {
        when (it.name) {
            "event_name_close_album" -> {
                // A close event that carries key_image finishes with that single image. Without
                // it, the view's current selection is submitted as SUCCESS, which does nothing
                // when the selection is empty.
                it.bundle.getParcelable<ImageBean>("key_image")?.let { imageBean ->
                    finishWithImage(imageBean)
                } ?: handleSelectResult(SelectResult.SUCCESS)
            }
            "event_name_refresh" -> {
                // On refresh the view's empty state is updated and the confirm button is recounted
                // from the current selection.
                xhsAlbumView.showEmptyState(-1)
                updateSubmitButton()
            }
            "event_name_finish_album" -> {
                finish()
            }
        }
    }


    private fun setupTopArea() {
        // The top bar is inflated straight into the album view's topArea container, which is why
        // the activity-level findViewById calls below can find its children.
        LayoutInflater.from(this)
            .inflate(
                R.layout.album_v2_selecte_top_area,
                xhsAlbumView.findViewById<ViewGroup>(R.id.topArea),
                true
            )
        albumTitleView = findViewById(R.id.albumTitle)
        findViewById<View?>(R.id.cancelSelect)?.setOnClickListener {
            this.onBackPressed()
        }
        arrowImageView = findViewById(R.id.arrowImage)
        findViewById<View?>(R.id.titleArea)?.setOnClickListener {
            val albumListView = findViewById<View>(R.id.albumListView) ?: return@setOnClickListener
            // The album-list toggle is ignored while the view reports a span count below 1.
            if (xhsAlbumView.getSpanCount() < 1) {
                return@setOnClickListener
            }
            // Tapping the title toggles the album list: it slides out if visible, else slides in.
            if (albumListView.isVisible()) {
                slideOutAlbum(albumListView)
            } else {
                slideInAlbum(albumListView)
            }
        }
    }


    /**
     * Shared by both slide directions. Start makes the list visible so a slide-in can be seen. End
     * decides visibility from the final offset: a slide-in ends at 0 and stays shown, while a
     * slide-out of an 800 px list ends at -800 and is hidden. A zero-height list ends at 0 and
     * stays shown. The title and arrow are refreshed only after visibility is settled.
     */
    private val albumAnimatorListener = object: Animator.AnimatorListener {
        override fun onAnimationCancel(animation: Animator) {

        }

        override fun onAnimationRepeat(animation: Animator) {

        }

        override fun onAnimationEnd(animation: Animator) {
            val albumView = xhsAlbumView.getAlbumView() ?: return
            if (albumView.translationY >= 0) {
                albumView.show()
            } else {
                albumView.hide()
            }
            updateAlbumTitle()
        }

        override fun onAnimationStart(animation: Animator) {
            xhsAlbumView.findViewById<View>(R.id.albumListView)?.show()
        }
    }

    private fun slideOutAlbum(view: View) {
        // Animates from 0 to minus the view's height, for example 0 to -1200 for a 1200 px list,
        // moving it fully above its slot.
        val animator = ObjectAnimator.ofFloat(view, "translationY", 0f, (-view.height).toFloat())
        animator.start()
        animator.addListener(albumAnimatorListener)
    }

    private fun slideInAlbum(view: View) {
        // ObjectAnimator with a single value starts from the property's current value, so the
        // offset is preset to -height to make the list drop in from above to 0.
        view.translationY = (-view.height).toFloat()
        val animator = ObjectAnimator.ofFloat(view, "translationY", 0f)
        animator.addListener(albumAnimatorListener)
        animator.start()
    }


    /**
     * Called on each resume and after every permission result. Under partial media access the
     * banner's action asks again for READ_MEDIA_IMAGES and READ_MEDIA_VISUAL_USER_SELECTED, and
     * permissionLauncher handles the answer.
     */
    private fun updatePartialAccessBanner() {
        if (PermissionUtils.isPartialMediaAccess(this)) {
            xhsAlbumView.showPartialAccessBanner {
                permissionLauncher.launch(
                    arrayOf(
                        Manifest.permission.READ_MEDIA_IMAGES,
                        Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED
                    )
                )
            }
        } else {
            xhsAlbumView.hidePartialAccessBanner()
        }
    }

    private fun initView() {
        // Track callbacks are installed before the top, bottom and cover areas are built.
        xhsAlbumView.setAlbumTrack(object : EmptyAlbumTrack() {

            override fun onAlbumChosen(album: AlbumBean) {
                // Choosing an album closes the list and shows the chosen album's name.
                xhsAlbumView.getAlbumView()?.let { slideOutAlbum(it) }
                updateAlbumTitle()
            }

            override fun onPageHidden() {
                super.onPageHidden()
                // Leaving a page can change the selection, so the confirm button is recounted.
                updateSubmitButton()
            }

            override fun onImageShown(item: ImageBean, position: Int) {
                super.onImageShown(item, position)
                // Preview opens only when the config asks for it and the item's ignorePreview is
                // 0; any other value submits the item at once.
                if (selectConfig.needPreview && item.ignorePreview == 0) {
                    openPreview(item, position)
                } else {
                    selectSingleImage(item)
                }
            }

            override fun onCameraClicked() {
                // With the custom camera callback enabled, control goes back to the caller through
                // Album.invokeCallback and this screen stays open. Otherwise the built-in
                // permission and camera flow runs.
                if (selectConfig.enableUseCustomCameraCallback) {
                    Album.invokeCallback(callbackKey, Album.CallBackType.TYPE_RESULT_V1)
                } else {
                    handleSelectResult(SelectResult.CALL_CAMERA)
                }
            }
        })
        setupTopArea()
        setupBottomArea()
        setupCoverHint()
    }

    private fun openPreview(item: ImageBean, position: Int) {
        // An invalid config is reported as ERROR through handleSelectResult, which only sends it
        // when something is selected.
        if (!selectConfig.valid()) {
            handleSelectResult(SelectResult.ERROR)
            return
        }
        // 裁剪模式停留在选择页
        if (selectConfig.image.clipShape != null) {
            return
        }
        // The pair's first value is the data key for the preview and its second is the preview
        // start position.
        val pair = xhsAlbumView.getAlbumDataKey(item)
        // The last argument is true only when the caller's source is profile_page.
        Album.startImagePreview(
            this,
            SelectWithPreviewConfig.Builder(pair.first, selectConfig)
                .previewPosition(pair.second)
                .downLoadRemoteFile(false)
                .build(),
            source == "profile_page"
        )
    }

    private fun selectSingleImage(item: ImageBean) {
        // Only path, uri, tagText and ignorePreview are copied into the new bean; other fields of
        // the tapped item are not passed on.
        val imageBean = ImageBean().apply {
            path = item.path
            uri = item.uri
            tagText = item.tagText
            ignorePreview = item.ignorePreview
        }
        selectionSubmitted = true
        // The auto-finish flag is passed to Album here and is also checked locally by
        // finishIfAutoFinish.
        Album.chooseAlbumFileResult(
            SelectResult.SUCCESS,
            callbackKey,
            arrayListOf(imageBean),
            selectConfig.afterSelectPicAutoFinish,
            this,
        )
        finishIfAutoFinish()
    }

    /**
     * Used by the preview button. With an empty selection it does nothing. Otherwise it previews
     * the whole selection with remote download enabled, while the single-item openPreview passes
     * false.
     */
    private fun confirmSelectedImages() {
        if (xhsAlbumView.getSelectedList().size < 1) {
            return
        }
        val config = selectConfig ?: run {
            handleSelectResult(SelectResult.ERROR)
            return
        }
        Album.startImagePreview(
            this,
            SelectWithPreviewConfig.Builder(
                xhsAlbumView.getAlbumDataKey().first,
                config
            ).downLoadRemoteFile(true).build(),
            source == "profile_page"
        )
    }

    private fun finishIfAutoFinish() {
        if (selectConfig.afterSelectPicAutoFinish) {
            finish()
        }

    }

    /**
     * Always finishes, whatever afterSelectPicAutoFinish says, unlike selectSingleImage.
     */
    private fun finishWithImage(imageBean: ImageBean) {
        selectionSubmitted = true
        Album.chooseAlbumFileResult(
            SelectResult.SUCCESS, callbackKey, arrayListOf(imageBean)
        )
        finish()
    }

    /**
     * For CALL_CAMERA the checks are nested: storage permission first, then camera. Either denial
     * shows a toast and reports ERROR with an empty list, while the screen stays open and
     * selectionSubmitted stays false.
     */
    private fun handleSelectResult(selectResult: SelectResult) {
        XHSLog.debugAppLog(logTag, "handleSelectResult: $selectResult ")
        if (selectResult == SelectResult.CALL_CAMERA) {
            PermissionPreMapUtil.execWithPermission(
                this,
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), {
                    PermissionPreMapUtil.execWithPermission(
                        this,
                        arrayOf(Manifest.permission.CAMERA), {
                            openCamera()
                        }, {
                            XHSToast.show(getString(R.string.album_no_camera_permission_tips))
                            Album.chooseAlbumFileResult(
                                SelectResult.ERROR, callbackKey, arrayListOf()
                            )
                        }
                    )
                }, {
                    XHSToast.show(getString(R.string.album_no_store_permission_tips))
                    Album.chooseAlbumFileResult(SelectResult.ERROR, callbackKey, arrayListOf())
                }
            )
        } else {
            // Every other result needs at least one selected item, so confirm with an empty
            // selection is silently ignored.
            if (xhsAlbumView.getSelectedList().size < 1) {
                return
            }
            selectionSubmitted = true
            XHSLog.debugAppLog(logTag, "album select finish, select list: ${xhsAlbumView.getSelectedList()}")
            // A fresh ArrayList of the selection is handed to Album rather than the view's own
            // list object.
            Album.chooseAlbumFileResult(selectResult,  callbackKey, ArrayList(xhsAlbumView.getSelectedList()))
            finishIfAutoFinish()
        }
    }

    /**
     * Back first closes an open album list; only a second back leaves the screen.
     */
    override fun onBackPressed() {
        // 判断相册是否弹出了, 弹出了则收起相册
        val albumView = xhsAlbumView.getAlbumView()
        if (albumView != null && albumView.isVisible()) {
            slideOutAlbum(albumView)
            return
        }
        super.onBackPressed()
    }

    override fun finish() {
        // The exit transition is set right after super.finish, so every finish path in this class
        // slides the screen down.
        super.finish()
        overridePendingTransition(R.anim.album_static, R.anim.album_bottom_out)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Extras are read before the valid check below, which needs the parsed config.
        readIntentExtras()
        overridePendingTransition(R.anim.album_bottom_in, R.anim.album_static)
        setContentView(R.layout.album_v2_selecte_layout)
        if (!selectConfig.valid()) {
            XHSLog.errorAppLog(logTag, "invalid params: $selectConfig")
            // Finishing inside onCreate skips onStart and onResume, so onResume never touches the
            // unassigned xhsAlbumView; onDestroy guards it with isInitialized.
            finish()
            return
        }
        xhsAlbumView = findViewById(R.id.xhsAlbumView)!!
        coverNotificationLayout = findViewById(R.id.coverNotificationLayout)!!
        xhsAlbumView.initWithParams(
            this,
            selectConfig,
            alphaParams,
        )
        initView()
        // Listeners are registered only after the view is ready, because the handlers call into
        // xhsAlbumView.
        XhsComm.registerListener("event_name_close_album", eventListener)
        XhsComm.registerListener("event_name_refresh", eventListener)
        XhsComm.registerListener("event_name_finish_album", eventListener)
    }


    override fun onDestroy() {
        super.onDestroy()
        // A CANCEL with a null list is sent on destroy only when no selection was submitted.
        if (!selectionSubmitted) {
            Album.chooseAlbumFileResult(SelectResult.CANCEL, callbackKey, null)
        }
        // Guards the early-finish path in onCreate, where the view was never assigned.
        if (::xhsAlbumView.isInitialized) {
            xhsAlbumView.loadAlbums(this)
        }
        XhsComm.unregisterListener(eventListener)
    }

    override fun onResume() {
        super.onResume()
        // Observing restarts and partial access is re-evaluated every time the screen returns to
        // the foreground.
        xhsAlbumView.startObserving(this)
        updatePartialAccessBanner()
    }

    override fun onPause() {
        super.onPause()
    }


    /**
     * With a selection, the confirm button takes the theme's colors and shows the count: a submit
     * text of "Send" with 3 items gives "Send 3". Without one it shows the plain text in gray.
     * Both buttons are null in all-single mode, so the calls then do nothing.
     */
    @SuppressLint("SetTextI18n")
    private fun updateSubmitButton() {
        val selectDataSize = xhsAlbumView.getSelectedList().size
        if (selectDataSize > 0) {
            confirmButton?.setBackgroundResource(ThemeUtil.getThemeByName(getThemeName()).album_v2_confirm_bg)
            confirmButton?.text = "${getSubmitText()} ${selectDataSize}"
            confirmButton?.setTextColor(resources.getColor(ThemeUtil.getThemeByName(getThemeName()).album_v2_confirm_text_color))
            previewButton?.setTextColor(SkinResourcesUtils.getSkinColor(com.lorvodex.xhstheme.R.color.xhsTheme_colorGrayLevel1))
        } else {
            val drawableRes = R.drawable.album_v2_un_confirm_bg
            val drawable = SkinResourcesUtils.getSkinDrawable(drawableRes)
            // The gray fill is applied only when the skin drawable is a GradientDrawable; any
            // other drawable is used as is.
            if (drawable is GradientDrawable) {
                drawable.setColor(SkinResourcesUtils.getSkinColor(com.lorvodex.xhstheme.R.color.xhsTheme_colorGrayLevel6))
            }
            confirmButton?.background = drawable
            confirmButton?.text = getSubmitText()
            previewButton?.setTextColor(SkinResourcesUtils.getSkinColor(com.lorvodex.xhstheme.R.color.xhsTheme_colorGrayLevel4))
            confirmButton?.setTextColor(SkinResourcesUtils.getSkinColor(com.lorvodex.xhstheme.R.color.xhsTheme_colorGrayLevel4))
        }
    }

    private fun updateAlbumTitle() {
        // Does nothing if the list view is missing or the current album has no name.
        val albumView = xhsAlbumView.getAlbumView() ?: return
        val displayName = xhsAlbumView.getCurrentAlbum()?.displayName
        if (displayName.isNullOrEmpty()) {
            return
        }
        // An open list shows the divider, hides cancel and points the arrow up; a closed list does
        // the reverse.
        if (albumView.isVisible()) {
            findViewById<View?>(R.id.topAreaBottomDivider)?.show()
            findViewById<View?>(R.id.cancelSelect)?.hide()
            SkinResourcesUtils.setVectorPath1Color(
                arrowImageView,
                com.lorvodex.xhstheme.R.drawable.arrow_up_m,
                com.lorvodex.xhstheme.R.color.xhsTheme_colorGrayLevel1
            )
        } else {
            findViewById<View?>(R.id.topAreaBottomDivider)?.hide()
            findViewById<View?>(R.id.cancelSelect)?.show()
            SkinResourcesUtils.setVectorPath1Color(
                arrowImageView,
                com.lorvodex.xhstheme.R.drawable.arrow_down_m,
                com.lorvodex.xhstheme.R.color.xhsTheme_colorGrayLevel1
            )
        }
        albumTitleView?.text = displayName
    }

    private fun getSubmitText(): String {
        // Blank configured text, including whitespace-only text, falls back to the album_confirm
        // string.
        return if (selectConfig.theme.submitBtnText.isBlank()) {
            getString(R.string.album_confirm)
        } else {
            selectConfig.theme.submitBtnText
        }
    }

    private fun setupBottomArea() {
        // In all-single mode no bottom bar is inflated, so confirmButton and previewButton stay
        // null.
        if (selectConfig.allSingleMode()) {
            return
        }
        val bottomAreaLayout = xhsAlbumView.findViewById<FrameLayout>(R.id.bottomArea)
        LayoutInflater.from(this).inflate(R.layout.album_v2_select_bottom_area, bottomAreaLayout, true)
        confirmButton = findViewById(R.id.confirmSend)
        previewButton = findViewById(R.id.preview)
        updateSubmitButton()
        bottomAreaLayout?.findViewById<View?>(R.id.confirmSend)?.setOnClickListener {
            handleSelectResult(SelectResult.SUCCESS)
        }
        bottomAreaLayout?.findViewById<View?>(R.id.preview)?.setOnClickListener {
            confirmSelectedImages()
        }
    }

    private fun getThemeName() : String {
        return selectConfig.theme.name
    }



    /**
     * Must match the check in onActivityResult that picks out the camera result.
     */
    private val cameraRequestCode = 100
    /**
     * Written on the IO thread in openCamera, then read and cleared on the main thread in
     * onActivityResult.
     */
    private var pendingCameraPath = ""

    /**
     * File setup runs on an IO scheduler; the capture intent is launched back on the main thread.
     */
    @TryCatchReviewed
    fun openCamera() {
        Observable.just("").observeOn(
            LightExecutor.createShortIoSchedulerLegacy()
        ).map {
            // Locale.US keeps the timestamp digits ASCII whatever the device locale is.
            val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())
            val takePictureDirectory = XhsFileHelper.getXhsExternalDir("xhsalbum")
            val takePicture = takePictureDirectory.resolve("IMG_XHS_$timeStamp.jpg")
            // The path is recorded before the file is created, so onActivityResult can use or
            // delete it even when creation fails.
            pendingCameraPath = takePicture.absolutePath
            try {
                if (!takePicture.parentFile.exists()) {
                    takePicture.parentFile.mkdirs()
                }
                // An IOException here is only logged and the flow goes on to build the URI.
                takePicture.createNewFile()
            } catch (e: IOException) {
                XHSLog.errorAppLogWithThrowable(logTag, "createNewFile failed", e)
            }


            var photoUri: Uri? = null
            // The authority must match a FileProvider declared by the app. getUriForFile throws
            // IllegalArgumentException for files outside its configured paths; photoUri then stays
            // null, and because RxJava's map rejects null, the error handler below logs it and
            // reports ERROR.
            val authority = "${this.packageName}.provider"
            try {
                photoUri = FileProvider.getUriForFile(this, authority, takePicture)
            } catch (e: IllegalArgumentException) {
                XHSLog.errorAppLogWithThrowable(logTag, "getUriForFile failed", e)
            }
            photoUri
        }.observeOn(AndroidSchedulers.mainThread())
            .autoDispose(this)
            .subscribe({ photoUri ->
                val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                }
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
                // The result comes back to onActivityResult under cameraRequestCode.
                startActivityForResult(cameraIntent, cameraRequestCode)
            }, {
                XHSLog.errorAppLogWithThrowable(logTag, "openCamera failed", it)
                Album.chooseAlbumFileResult(SelectResult.ERROR, callbackKey, arrayListOf())
            })
    }

    /**
     *  从相机result拿到的图片取出来一并传给图片选择页面
     */
    @Suppress("DEPRECATION")
    @TryCatchReviewed
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == cameraRequestCode) {
            // The path is taken and cleared first, so a later result never sees a stale path.
            val mPendingCameraPath = pendingCameraPath
            pendingCameraPath = ""
            if (resultCode == Activity.RESULT_OK) {
                Observable.just(mPendingCameraPath)
                    .observeOn(LightExecutor.createShortIoSchedulerLegacy())
                    .map {
                        // inJustDecodeBounds fills width, height and MIME type without decoding
                        // pixels. An exception makes the map return null, which RxJava turns into
                        // an error that the empty handler drops, so the screen stays open.
                        val options = try {
                            val options = BitmapFactory.Options().apply {
                                inJustDecodeBounds = true
                            }
                            BitmapFactory.decodeFile(it, options)
                            options
                        } catch (e: Exception) {
                            XHSLog.errorAppLogWithThrowable(logTag, "getUriForFile failed", e)
                            null
                        } ?: return@map null
                        val file = File(it)
                        // The shot is also copied into the public DCIM directory.
                        FileUtils.saveToPublicDirectory(
                            file, Environment.DIRECTORY_DCIM, file.name, false, "image/jpg"
                        )
                        ImageBean().apply {
                            width = options.outWidth
                            height = options.outHeight
                            mimeType = options.outMimeType
                            path = it
                            uri = Uri.fromFile(File(it)).toString()
                        }
                    }.observeOn(AndroidSchedulers.mainThread())
                    .autoDispose(ScopeProvider.UNBOUND)
                    .subscribe({
                        it?.let {
                            // The submitted list is the caller's preselected items plus the new
                            // shot: two preselected images give three results.
                            val resultList = ArrayList(selectConfig.preSelectList)
                            resultList.add(it)
                            selectionSubmitted = true
                            Album.chooseAlbumFileResult(
                                SelectResult.SUCCESS,
                                callbackKey,
                                resultList
                            )
                            finish()
                        }
                    }, {})
            } else {
                // On cancel or failure the placeholder file is deleted off the main thread.
                Observable.just(mPendingCameraPath)
                    .observeOn(LightExecutor.createShortIoSchedulerLegacy())
                    .autoDispose(this)
                    .subscribe({
                        FileUtils.deleteFilePath(it)
                    }, {})
            }
        } else if (resultCode == finishResultCode) {
            finish()
        }
    }

    /**
     * 设置封面提示
     */
    private fun setupCoverHint() {
        // The hint image dismisses the hint on tap, and the hint appears 500 ms after setup.
        if (alphaParams.showCoverHit) {
            coverNotificationLayout.findViewById<ImageView>(R.id.hintImageView)
                .setOnClickListener {
                    hideCoverNotification()
                }
            coverNotificationLayout.postDelayed({
                showCoverNotification()
            }, 500)
        } else {
            coverNotificationLayout.hide()
        }
    }

    private fun hideCoverNotification() {
        // Slides down by its own height while fading out over 300 ms, and is hidden once the
        // animation ends.
        coverNotificationLayout.animate().translationY(coverNotificationLayout.height.toFloat())
            .alpha(0f).setDuration(300).setInterpolator(AccelerateDecelerateInterpolator())
            .withEndAction {
                coverNotificationLayout.hide()
            }
            .start()
    }

    private fun showCoverNotification() {
        // Starts one height below its place and fully transparent, then slides up and fades in
        // over 300 ms, reversing hideCoverNotification.
        coverNotificationLayout.translationY = coverNotificationLayout.height.toFloat()
        coverNotificationLayout.alpha = 0f
        coverNotificationLayout.show()
        coverNotificationLayout.animate().translationY(0f).alpha(1f).setDuration(300)
            .setInterpolator(AccelerateDecelerateInterpolator()).start()
    }

}
