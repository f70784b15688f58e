/*
 * Lets the user put an image into a preview, either a camera photo or an album pick, each behind a
 * runtime permission check. The two click listeners call the permission-checked wrappers, which
 * either call openCamera or pickImageFromGallery directly or first go through the rationale and
 * denial callbacks. The chosen image comes back through onActivityResult, routed by request code
 * into the same image view.
 */
package com.qualenex.diandian.activity

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.qualenex.diandian.databinding.ActivityImageInputBinding
import com.qualenex.diandian.dialog.ImageInputPermissionDialog
import permissions.dispatcher.PermissionRequest

/**
 * Image question screen opened from the main input and its guide with "image_type" and
 * "bound_message_id". Camera and album go through ImageInputActivityPermissionsDispatcher.
 */
class ImageInputActivity : AppCompatActivity() {

    private lateinit var binding: ActivityImageInputBinding

    /**
     * Defaults to 0 and empty string when the intent lacks the extras.
     */
    private var imageType = 0

    private var boundMessageId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityImageInputBinding.inflate(layoutInflater)
        setContentView(binding.root)
        imageType = intent.getIntExtra("image_type", 0)
        boundMessageId = intent.getStringExtra("bound_message_id") ?: ""
        binding.ivOverlayButton.setOnClickListener { openCameraWithPermissionCheck() }
        binding.tvPillButton.setOnClickListener { selectImageWithPermissionCheck() }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands the grant results on to the two-argument overload so a pending permission check
        // can finish.
        onRequestPermissionsResult(requestCode, grantResults)
    }

    fun openCamera() {
        // Without an output URI the camera app returns only a small thumbnail bitmap in the
        // result's "data" extra.
        startActivityForResult(Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CODE_CAMERA)
    }

    fun pickImageFromGallery() {
        startActivityForResult(Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_CODE_ALBUM)
    }

    fun onShowRationaleForCapture(request: PermissionRequest) {
        showRationale(0, request)
    }

    fun onShowRationaleForPick(request: PermissionRequest) {
        showRationale(1, request)
    }

    /**
     * Type 0 is used for the camera rationale and 1 for the album; the dialog's grant resumes the
     * pending request and its deny cancels it.
     */
    private fun showRationale(permissionType: Int, request: PermissionRequest) {
        val dialog = ImageInputPermissionDialog(permissionType)
        dialog.listener = object : ImageInputPermissionDialog.OnDialogActionListener {
            override fun onGranted() = request.proceed()
            override fun onDenied() = request.cancel()
        }
        dialog.show(supportFragmentManager, "image_input_permission")
    }

    fun onCameraPermissionDenied() {
        Toast.makeText(this, "未开启相机权限", Toast.LENGTH_SHORT).show()
    }

    /**
     * The never-ask-again messages point the user to system settings, since the app can no longer
     * ask.
     */
    fun onCameraNeverAskAgain() {
        Toast.makeText(this, "请在系统设置中开启相机权限", Toast.LENGTH_SHORT).show()
    }

    fun onAlbumPermissionDenied() {
        Toast.makeText(this, "未开启相册权限", Toast.LENGTH_SHORT).show()
    }

    fun onAlbumNeverAskAgain() {
        Toast.makeText(this, "请在系统设置中开启相册权限", Toast.LENGTH_SHORT).show()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick or a result without data leaves the current preview unchanged.
        if (resultCode != RESULT_OK || data == null) return
        when (requestCode) {
            // A result whose extra is not a Bitmap is skipped by the safe cast.
            REQUEST_CODE_CAMERA -> (data.extras?.get("data") as? Bitmap)?.let { binding.imageContent.setImageBitmap(it) }
            REQUEST_CODE_ALBUM -> data.data?.let { uri: Uri -> binding.imageContent.setImageURI(uri) }
        }
    }

    companion object {
        /**
         * Distinct codes let onActivityResult tell the camera result from the album result.
         */
        private const val REQUEST_CODE_CAMERA = 100
        private const val REQUEST_CODE_ALBUM = 101
    }
}
