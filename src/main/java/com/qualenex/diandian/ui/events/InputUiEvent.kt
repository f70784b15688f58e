/*
 * Defines the closed set of events that an input screen can emit: image picking, camera,
 * recording, sending text, retrying an upload and experience packs, plus a nested sealed group for
 * a camera scene. Objects carry no data, while data classes carry the payload each action needs
 * and compare by value. Because both levels are sealed, a `when` over InputUiEvent or
 * GodCameraEvent can be exhaustive without an else branch, and adding a subtype makes every such
 * exhaustive `when` fail to compile until it is handled.
 */
package com.qualenex.diandian.ui.events

import com.qualenex.diandian.godcamera.bean.BloggerPick
import com.qualenex.diandian.godcamera.bean.GodCameraImageModel
import com.qualenex.diandian.godcamera.bean.GuideQuery
import com.qualenex.diandian.godcamera.bean.MasterLens
import com.qualenex.diandian.godcamera.model.GodCameraSug
import com.qualenex.diandian.model.ExperiencePack
import com.qualenex.diandian.model.ImageCompressMeta
import com.qualenex.diandian.model.ImageModel

sealed class InputUiEvent {
    data object SelectImage : InputUiEvent()
    data object OpenCamera : InputUiEvent()
    data object ShowAddPanel : InputUiEvent()
    data object StartRecording : InputUiEvent()
    /**
     * Both fields have defaults, so StopRecording() means a stop with no images that was not
     * canceled; canceled is set independently of images.
     */
    data class StopRecording(val images: List<ImageModel>? = null, val canceled: Boolean = false) : InputUiEvent()
    /**
     * images and selectedSug are nullable but have no defaults, so every caller must pass them
     * explicitly, using null when absent.
     */
    data class SendTextMessage(val text: String, val images: List<ImageModel>?, val selectedSug: String?) : InputUiEvent()
    data class RetryUpload(val localFilePath: String) : InputUiEvent()
    data object DeepResearchClick : InputUiEvent()
    data object DeepResearchSelected : InputUiEvent()
    data class DismissExperiencePack(val pack: ExperiencePack?) : InputUiEvent()

    data class SelectAlbumImages(val localPaths: List<String>) : InputUiEvent()

    /**
     * GodCameraEvent extends InputUiEvent, so its subtypes also match branches on InputUiEvent;
     * one `is GodCameraEvent` check routes the whole group.
     */
    sealed class GodCameraEvent : InputUiEvent() {
        data class EnterGodCamera(
            val pack: ExperiencePack,
            val chatId: String,
            val source: String,
            val sug: GodCameraSug?,
            val withInputImageUrl: String?
        ) : GodCameraEvent() {
            /**
             * The empty companion object declares nothing itself, but it lets other code add
             * extension functions on EnterGodCamera.Companion.
             */
            companion object
        }

        data object CloseGodCameraScene : GodCameraEvent()

        /**
         * All four fields have defaults, so SendGodCameraMessage() carries an empty prompt and
         * null sug type, template and session id.
         */
        data class SendGodCameraMessage(
            val prompt: String = "",
            val selectedSugType: String? = null,
            val templateId: String? = null,
            val asrSessionId: String? = null
        ) : GodCameraEvent()

        data class SelectGodCameraImage(val localPath: String) : GodCameraEvent()

        /**
         * The success and failure events share only localPath, so it is the field that links an
         * upload result to its image.
         */
        data class GodCameraImageUploaded(
            val localPath: String,
            val fileId: String,
            val signedUrl: String,
            val compressMeta: ImageCompressMeta?
        ) : GodCameraEvent()

        data class GodCameraImageUploadFailed(val localPath: String) : GodCameraEvent()

        data object DeleteGodCameraUserImage : GodCameraEvent()
        data object ReplaceGodCameraImage : GodCameraEvent()
        data object ChangeBloggerTemplate : GodCameraEvent()
        data object DeleteGodCameraTemplateImage : GodCameraEvent()

        /**
         * All three fields are nullable, so any of the user image, template image or sug may be
         * absent.
         */
        data class RouterParamsApplied(
            val userImage: GodCameraImageModel?,
            val templateImage: GodCameraImageModel?,
            val withSug: GodCameraSug?
        ) : GodCameraEvent()

        data class MasterLensSelected(val lens: MasterLens) : GodCameraEvent()

        data class BloggerTemplateSelected(val template: BloggerPick) : GodCameraEvent()

        /**
         * imageUrls can be an empty list but never null.
         */
        data class GodCameraGuideQueryClickedEvent(
            val query: GuideQuery,
            val msgId: String,
            val imageUrls: List<String>
        ) : GodCameraEvent()

        data class GodCameraSugClicked(val sug: GodCameraSug) : GodCameraEvent()
    }
}
