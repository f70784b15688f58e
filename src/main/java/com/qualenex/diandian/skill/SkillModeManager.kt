/*
 * Tracks whether a skill pack is active and publishes that as a read-only StateFlow. Entering a
 * pack or changing images first writes a loading Active state, then refreshSug fetches suggestions
 * in the given scope. Each new fetch cancels the previous one, so only the latest request can
 * write a result. Exiting or resetting cancels the fetch and returns to Idle.
 */
package com.qualenex.diandian.skill

import com.qualenex.diandian.model.ExperiencePack
import com.qualenex.diandian.model.ImageModel
import com.qualenex.diandian.model.UploadState
import com.qualenex.diandian.skill.model.SkillMode
import com.qualenex.diandian.skill.model.SkillModeState
import com.qualenex.diandian.skill.repository.SkillSugImageFile
import com.qualenex.diandian.skill.repository.SkillSugRepository
import com.qualenex.diandian.skill.repository.SkillSugRequest
import com.lorvodex.xhs.log.XHSLog
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class SkillModeManager(
    private val scope: CoroutineScope,
    private val sugRepository: SkillSugRepository
) {

    /**
     * Holds the one in-flight suggestion fetch; it is replaced on every refresh and cleared on
     * exit or reset.
     */
    private var refreshJob: Job? = null

    private val _state = MutableStateFlow<SkillModeState>(SkillModeState.Idle)
    val state: StateFlow<SkillModeState> = _state.asStateFlow()

    fun enterSkillMode(pack: ExperiencePack) {
        val currentActive = _state.value
        // Images carry over when switching packs, so going from pack A with 2 images to pack B
        // starts B with those 2; from Idle it starts with none.
        val carriedImages = if (currentActive is SkillModeState.Active) {
            currentActive.mode.attachedImages
        } else {
            emptyList()
        }
        XHSLog.infoAppLog(TAG, "enterSkillMode: packId=${pack.id}, name=${pack.name}, carriedImages=${carriedImages.size}")
        _state.value = SkillModeState.Active(
            mode = SkillMode(
                pack = pack,
                sugList = emptyList(),
                isLoadingSug = true,
                attachedImages = carriedImages
            )
        )
        refreshSug("enterSkillMode")
    }

    fun exitSkillMode() {
        // Does nothing while Idle, so it neither logs nor touches the job.
        if (_state.value is SkillModeState.Idle) return
        XHSLog.infoAppLog(TAG, "exitSkillMode")
        refreshJob?.cancel()
        refreshJob = null
        _state.value = SkillModeState.Idle
    }

    fun onImagesChanged(images: List<ImageModel>) {
        // Ignored while Idle, and an equal image list does not trigger a refetch.
        val activeState = _state.value as? SkillModeState.Active ?: return
        if (activeState.mode.attachedImages == images) return
        XHSLog.infoAppLog(TAG, "onImagesChanged: images=${images.size}")
        _state.value = SkillModeState.Active(
            mode = activeState.mode.copy(
                isLoadingSug = true,
                attachedImages = images
            )
        )
        refreshSug("onImagesChanged")
    }

    private fun refreshSug(label: String) {
        val activeState = _state.value as? SkillModeState.Active ?: return
        val packId = activeState.mode.pack.id
        // Only successfully uploaded images with a non-empty fileId are sent, so 3 images with one
        // still uploading give 2 ids.
        val images = activeState.mode.attachedImages
            .filter { it.uploadState == UploadState.Success && !it.fileId.isNullOrEmpty() }
        val sugImageIds = images.mapNotNull { it.fileId }
        val sugImageFiles = images.mapNotNull { model ->
            model.fileId?.let { fid ->
                SkillSugImageFile(fileId = fid, signedUrl = model.signedUrl.orEmpty())
            }
        }
        // Cancelling first stops a slower, earlier response from overwriting a newer request's
        // result.
        refreshJob?.cancel()
        refreshJob = scope.launch {
            val requestResult = runCatching {
                sugRepository.fetchSkillSug(
                    SkillSugRequest(
                        packId = packId,
                        imageFileIds = sugImageIds,
                        imageFiles = sugImageFiles
                    )
                )
            }
            requestResult.exceptionOrNull()?.let {
                // Cancellation is rethrown so a cancelled job stops instead of being logged and
                // writing state.
                if (it is CancellationException) throw it
                XHSLog.errorAppLogWithThrowable(TAG, "refreshSug($label) error", it)
            }
            val response = requestResult.getOrNull()
            // State is re-read after the suspending call; if the mode was exited or switched to
            // another pack meanwhile, the result is dropped.
            val current = _state.value as? SkillModeState.Active ?: return@launch
            if (current.mode.pack.id != packId) {
                XHSLog.infoAppLog(TAG, "refreshSug($label) discard: pack changed during fetch")
                return@launch
            }
            // 失败时保留旧 sugList（缺少 code 视为成功）
            val newSugList = response?.data?.sugList.orEmpty()
            // A thrown exception (null response) or a non-zero code keeps the previous list, which
            // after enterSkillMode is already empty; isLoadingSug is cleared either way.
            val keepOldOnFailure = response == null || (response.code ?: 0) != 0
            _state.value = SkillModeState.Active(
                mode = current.mode.copy(
                    sugList = if (keepOldOnFailure) current.mode.sugList else newSugList,
                    isLoadingSug = false
                )
            )
            XHSLog.infoAppLog(TAG, "refreshSug($label) done: newSugSize=${newSugList.size}, keepOld=$keepOldOnFailure")
        }
    }

    /**
     * Unlike exitSkillMode, this resets even when already Idle.
     */
    fun cancelAndReset() {
        refreshJob?.cancel()
        refreshJob = null
        _state.value = SkillModeState.Idle
    }

    companion object {
        private const val TAG = "dian-SkillModeManager"
    }
}
