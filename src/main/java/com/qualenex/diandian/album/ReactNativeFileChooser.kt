/*
 * Connects a React Native caller to the album picker and the system camera, and reports each
 * request's outcome through a FileChoosingCallback. startFileChooser and takePhoto store the
 * callback and then run behind a storage-permission check. The picker path turns
 * RnImageChoosingParams into FileChoosingParams and passes the album's answer straight back. The
 * camera path also needs camera permission, writes to a timestamped file held in imagePath, and
 * waits for the host to forward onActivityResult. A stored callback is read and cleared before it
 * is invoked, and clearCallback drops a pending one without answering it.
 */
package com.qualenex.diandian.album

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.webkit.MimeTypeMap

import androidx.core.content.FileProvider

import com.google.gson.reflect.TypeToken
import com.qualenex.common.permission.PermissionPreMapUtil
import com.qualenex.common.utils.XhsFileHelper
import com.qualenex.diandian.R
import com.qualenex.diandian.album.entities.RnImageChoosingParams
import com.lorvodex.configcenter.defaultCenter
import com.lorvodex.robust.PatchProxy
import com.lorvodex.utils.core.FileUtils
import com.lorvodex.widgets.toast.XHSToast
import com.lorvodex.xhs.v2.album.Album
import com.lorvodex.xhs.v2.album.SelectResult
import com.lorvodex.xhs.v2.album.api.IAlbum
import com.lorvodex.xhs.v2.album.entities.FileChoosingParams
import com.lorvodex.xhs.v2.album.entities.ImageBean

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

/**
 * ReactNative 文件选择器，直接调用公共相册能力
 */
class ReactNativeFileChooser {

    companion object {}

    /**
     * Path of the file made by the latest launchCamera call. onActivityResult reads it back, so it
     * has to outlive the trip to the camera app. It is empty until a photo is requested.
     */
    private var imagePath: String = ""

    /**
     * Receiver for the current request. Each start call sets it, replacing any earlier one, and it
     * is nulled once a result is delivered or clearCallback runs.
     */
    private var callback: FileChoosingCallback? = null

    interface FileChoosingCallback {

        /**
         * The camera path sends SUCCESS with a list, or CANCEL or ERROR with null. The picker path
         * forwards whatever result and list the album returns.
         */
        fun onResult(result: SelectResult, list: ArrayList<ImageBean>?)
    }

    fun startFileChooser(activity: Activity?, fileChoosingParams: RnImageChoosingParams, callback: FileChoosingCallback) {
        // When PatchProxy reports the call as handled, the rest of the body is skipped.
        if (PatchProxy.proxyVoid3Para(activity, fileChoosingParams, callback, this, ReactNativeFileChooser::class.java, 94438)) {
            return
        }

        // The callback is stored before the null check so that the ERROR below reaches it.
        this.callback = callback
        if (activity == null) {
            deliverResult(SelectResult.ERROR, null)
            return
        }

        // The picker opens only once WRITE_EXTERNAL_STORAGE is granted. On denial a toast is shown
        // and ERROR ends the request.
        PermissionPreMapUtil.execWithPermission(activity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), {
            openImagePick(activity, fileChoosingParams)
        }, {
            XHSToast.i(activity.resources.getString(R.string.xyreactnative_file_store))
            deliverResult(SelectResult.ERROR, null)
        })
    }

    fun takePhoto(activity: Activity?,callback: FileChoosingCallback) {
        if (PatchProxy.proxyVoid2Para(activity, callback, this, ReactNativeFileChooser::class.java, 94437)) {
            return
        }

        this.callback = callback
        if (activity == null) {
            deliverResult(SelectResult.ERROR, null)
            return
        }

        // Storage is checked here, then checkPermissionAndOpenCamera asks for CAMERA, so both
        // grants are needed before launchCamera runs.
        PermissionPreMapUtil.execWithPermission(activity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), {
            checkPermissionAndOpenCamera(activity)
        }, {
            XHSToast.i(activity.resources.getString(R.string.xyreactnative_file_store))
            deliverResult(SelectResult.ERROR, null)
        })

    }

    private fun checkPermissionAndOpenCamera(context: Context) {
        if (PatchProxy.proxyVoid1Para(context, this, ReactNativeFileChooser::class.java, 94442)) {
            return
        }

        PermissionPreMapUtil.execWithPermission(context, arrayOf(Manifest.permission.CAMERA), {
            launchCamera(context)
        }, {
            XHSToast.i(context.resources.getString(R.string.xyreactnative_file_photo))
            deliverResult(SelectResult.ERROR, null)
        })
    }

    private fun deliverResult(result: SelectResult, list: ArrayList<ImageBean>?) {
        if (PatchProxy.proxyVoid2Para(result, list, this, ReactNativeFileChooser::class.java, 94440)) {
            return
        }
        // The field is cleared before onResult runs. A callback that starts a new request from
        // inside onResult therefore keeps its new callback, and a second result for the same
        // request finds null and is dropped.
        val cb = callback
        callback = null
        cb?.onResult(result, list)
    }

    private fun launchCamera(context: Context) {
        if (PatchProxy.proxyVoid1Para(context, this, ReactNativeFileChooser::class.java, 94443)) {
            return
        }

        val openCameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // From N on, the output location is a FileProvider content URI, and this flag lets the
        // camera app read it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            openCameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        // The name has one-second resolution, e.g. IMG_APP_yyyyMMdd_HHmmss.jpg with local time, so
        // two shots in the same second resolve to the same file.
        val dateFormat = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US)
        val dateStr = dateFormat.format(Date())
        imagePath = XhsFileHelper.getXhsExternalDir().resolve("IMG_APP_$dateStr.jpg").absolutePath
        val imageFile = File(imagePath)

        // The empty file is created up front. An IOException is only logged, and the camera is
        // still launched.
        try {
            if (!imageFile.parentFile.exists()) {
                imageFile.parentFile.mkdirs()
            }
            imageFile.createNewFile()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        var fileUri: Uri? = null
        // The authority must match a FileProvider declared as <package>.provider. If it does not,
        // getUriForFile throws IllegalArgumentException, which is logged, and EXTRA_OUTPUT is set
        // to null.
        val authority = context.applicationContext.packageName + ".provider"

        try {
            fileUri = FileProvider.getUriForFile(context, authority, imageFile)
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri)

        // Only an Activity can start for a result. With any other context nothing launches and the
        // callback stays pending.
        if (context is Activity) {
            // 1001 is the request code that onActivityResult matches on.
            context.startActivityForResult(openCameraIntent, 1001)
        }
    }

    /**
     * The host activity must forward its own onActivityResult arguments here. Any request code
     * other than 1001 is ignored and leaves the callback pending.
     */
    fun onActivityResult(context: Context,requestCode: Int, resultCode: Int, data: Intent?) {
        if (PatchProxy.proxyVoid4Para(context, requestCode, resultCode, data, this, ReactNativeFileChooser::class.java, 94439)) {
            return
        }

        if (requestCode == 1001) {
            if (resultCode == Activity.RESULT_OK) {
                val list = ArrayList<ImageBean>()
                val imageFile = File(imagePath)

                // If the camera left no file, SUCCESS is still delivered, but with an empty list.
                if (imageFile.exists()) {
                    //将图片复制到公共目录
                    FileUtils.saveToPublicDirectory(imageFile, Environment.DIRECTORY_DCIM, "Camera/" + imageFile.name, false, "image/jpg")

                    val imageBean = ImageBean()
                    list.add(imageBean)
                    // The type is taken from the path's extension, so .jpg gives image/jpeg. An
                    // unknown extension gives "".
                    var mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(imagePath))
                    if (mimeType == null) {
                        mimeType = ""
                    }
                    imageBean.mimeType = mimeType
                    imageBean.path = imagePath

                    // inJustDecodeBounds reads only the image header, so the size is filled in
                    // without decoding pixels. If the file can't be decoded, both values are -1.
                    val options = BitmapFactory.Options()
                    options.inJustDecodeBounds = true
                    BitmapFactory.decodeFile(imagePath, options)
                    imageBean.width = options.outWidth
                    imageBean.height = options.outHeight
                    val uri = Uri.fromFile(imageFile)
                    imageBean.uri = uri.toString()
                }

                deliverResult(SelectResult.SUCCESS, list)
            } else {
                deliverResult(SelectResult.CANCEL, null)
            }
        }
    }

    private fun openImagePick(activity: Activity, params: RnImageChoosingParams) {
        if (PatchProxy.proxyVoid2Para(activity, params, this, ReactNativeFileChooser::class.java, 94441)) {
            return
        }

        // Fresh params are built for each launch, and only the fields set below are taken from the
        // React Native request.
        val fileChoosingParams = FileChoosingParams()

        //配置新版相册源
        if (defaultCenter.getValueJustOnceNotNull("andr_album_use_source", object : TypeToken<Boolean?>() {}.type, true)) {
            // The remote flag defaults to true. When it is false, useXYAlbumSource keeps the
            // default from FileChoosingParams.
            fileChoosingParams.useXYAlbumSource = true
        }

        // theme 配置
        val uiOption = FileChoosingParams.UI(params.theme, activity.getString(R.string.commercial_support_select_image_confirm))
        fileChoosingParams.theme = uiOption

        val imageOption = FileChoosingParams.Image()
        imageOption.maxCount = params.image.maxCount
        imageOption.maxWidth = params.image.maxWidth
        imageOption.maxHeight = params.image.maxHeight
        imageOption.quality = params.image.quality
        fileChoosingParams.image = imageOption

        val videoOption = FileChoosingParams.Video()
        videoOption.maxCount = params.video.maxCount
        videoOption.minDuration = params.video.minDuration
        videoOption.maxDuration = params.video.maxDuration
        fileChoosingParams.video = videoOption

        fileChoosingParams.mixedSelect = params.mixedSelect
        fileChoosingParams.cameraEntry = params.cameraEntry

        // 预选图片
        for (item in params.preSelectList) {

            fileChoosingParams.preSelectList.add(ImageBean().apply {
                width = item.width
                height = item.height
                try {
                    path = Uri.parse(item.originPathUriString).path ?: ""
                    uri = Uri.fromFile(File(path)).toString()
                } catch (ex: Exception) {
                    // 路径解析失败时保留默认的 path 和 uri
                }
                mimeType = item.type
                // duration is widened to Long for ImageBean.
                duration = item.duration.toLong()
            })
        }

        Album.launchAlbum(activity, fileChoosingParams, object : IAlbum.AlbumSelectResult {

            // This is the only override that answers the request, using the same read-then-clear
            // step as deliverResult.
            override fun onSelectResultList(result: SelectResult, list: ArrayList<ImageBean>?) {
                if (PatchProxy.proxyVoid2Para(result, list, this, javaClass, 94331)) {
                    return
                }
                val cb = callback
                callback = null
                cb?.onResult(result, list)
            }

            // Cancel and onSelectRes1 defer to the interface defaults and do not touch the stored
            // callback.
            override fun onCancel() {
                if (PatchProxy.proxyVoid0Para(this, javaClass, 94335)) {
                    return
                }
                super.onCancel()
            }

            override fun onSelectRes1(result: SelectResult, list: ArrayList<ImageBean>?, resultActivity: Activity?) {
                if (PatchProxy.proxyVoid3Para(result, list, resultActivity, this, javaClass, 94333)) {
                    return
                }
                super.onSelectRes1(result, list, resultActivity)
            }
        })
    }

    /**
     * Drops the pending callback so that later results are discarded. imagePath is left unchanged.
     */
    fun clearCallback() {
        if (PatchProxy.proxyVoid0Para(this, ReactNativeFileChooser::class.java, 94444)) {
            return
        }

        this.callback = null
    }

}
