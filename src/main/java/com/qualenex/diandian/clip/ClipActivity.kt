/*
 * Lets the user crop a picture whose Uri arrives in the launching intent, uploads the cropped file
 * and sets it as the profile avatar. onCreate reads the Uri, configures the crop view with it, and
 * registers the upload observer. Confirm crops to a file and hands its absolute path to
 * UploadViewModel. Each image it emits goes to ProfileViewModel as the avatar file id, and the
 * returned avatar URL goes back to the caller as the activity result. Cancel finishes with no
 * result set.
 */
package com.qualenex.diandian.clip

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import com.qualenex.common.utils.NavigationBarUtil
import com.qualenex.common.utils.StatusBarUtils
import com.qualenex.common.widgets.CommonToast
import com.qualenex.diandian.R
import com.qualenex.diandian.activity.BaseActivity
import com.qualenex.diandian.databinding.ActivityClipBinding
import com.qualenex.diandian.viewmodel.ProfileViewModel
import com.qualenex.diandian.viewmodel.UploadViewModel
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xhs.v2.album.ui.clip.Circle
import com.lorvodex.xhs.v2.album.ui.clip.ClipListener
import com.lorvodex.xhs.v2.album.ui.clip.CropShape
import java.io.File

class ClipActivity : BaseActivity() {
    private var pictureUri: Uri? = null
    private var outputUri: Uri? = null
    private lateinit var binding: ActivityClipBinding
    private var cropShape: CropShape = Circle(200, Color.BLACK)

    private val uploadViewModel: UploadViewModel by viewModels()
    private val profileViewModel: ProfileViewModel by viewModels()

    private fun initView() {
        binding.cropImage.configure(
            pictureUri,
            cropShape,
            outputUri
        ) {
            // The trailing lambda closes the screen whenever the crop view invokes it, separately
            // from the upload path.
            finish()
        }
        binding.modifyButton.setOnClickListener(this::onConfirmClicked)
        binding.blackImage.setOnClickListener(this::onCancelClicked)
    }

    private fun uploadImage(imagePath: String) {
        XHSLog.infoAppLog(TAG, "uploadImage imagePath:$imagePath")
        uploadViewModel.uploadImage(imagePath)
    }

    override fun finish() {
        super.finish()
        // 禁用退出动画
        overridePendingTransition(0, 0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 设置状态栏颜色
        StatusBarUtils.applyStatusBarColor(
            this,
            getColor(R.color.black)
        )
        NavigationBarUtil.setNavigationColor(
            this,
            getColor(R.color.black)
        )

        binding = ActivityClipBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Must run before initView, because configure receives pictureUri as it stands at that
        // moment.
        readPictureUri()

        initView()
        initObservers()

    }

    private fun onConfirmClicked(view: View) {
        clipImageInner()
    }

    private fun onCancelClicked(view: View) {
        finish()
    }

    private fun clipImageInner() {
        binding.cropImage.clipImage(object : ClipListener {
            override fun onClipFinished(filePath: File?) {
                XHSLog.infoAppLog(TAG, "clipImageInner crop filePath: ${filePath?.path}")
                // A null file means nothing is uploaded and the screen stays open for another try.
                if (filePath != null) {
                    uploadImage(filePath.absolutePath)
                }
            }
        })
    }

    private fun readPictureUri() {
        // Reads the "clip_picture_uri" extra; if it is absent, pictureUri stays null.
        pictureUri = intent.getParcelableExtra("clip_picture_uri")
    }

    private fun initObservers() {
        // Observing with this activity as owner ties delivery to its lifecycle; every emitted
        // image starts its own profile update.
        uploadViewModel.imageLiveData.observe(this@ClipActivity) { imageData ->
            XHSLog.infoAppLog(TAG, "imageData:$imageData")
            profileViewModel.requestUpdateProfile(
                avatar = imageData.fileId
            ) { newAvatarUrl ->
                CommonToast.showToast("头像上传成功")

                val intent = Intent()
                intent.putExtra("avatar", newAvatarUrl.avatar)
                // The caller reads the "avatar" extra only on RESULT_OK; the cancel path never
                // calls setResult.
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
    }

    companion object {
        const val TAG = "dian-ClipActivity"
    }
}
