/*
 * Builds the input bar's feature list, panel set and draft validator from the scene's enabled
 * features and the supplied ports. The feature list is built once at construction: it first checks
 * that each enabled feature has the ports it needs, then adds text, the optional voice, image and
 * note features, and the scene's additional features, rejecting duplicate ids. createSceneConfig
 * combines these with the session, submission settings and a validator that requires both
 * isDraftSendable and the scene's own check.
 */
package com.lorvodex.dots.input.feature

import com.lorvodex.dots.input.api.DraftSnapshot
import com.lorvodex.dots.input.api.InputBarSceneConfig
import com.lorvodex.dots.input.api.InputFeature
import com.lorvodex.dots.input.api.PanelSpec
import com.lorvodex.dots.input.api.SessionSpec
import com.lorvodex.dots.input.api.StandardAttachmentType
import com.lorvodex.dots.input.api.StandardPanelKey

/**
 * 根据默认端口和功能开关生成输入框能力、面板和草稿校验规则。
 */
internal class DefaultInputBarCapabilities(
    private val session: SessionSpec,
    private val ports: DefaultInputBarFeaturePorts,
    private val scene: DefaultInputBarScene,
) {
    /**
    是否为功能开启
     *
     * @param feature DefaultInputBarFeature 功能
     * @return Boolean 是否为功能开启
     */
    fun isFeatureEnabled(
        feature: DefaultInputBarFeature,
    ): Boolean {
        return feature in scene.enabledFeatures
    }

    val features: List<InputFeature> =
        run {
            val voiceEnabled = DefaultInputBarFeature.VOICE in scene.enabledFeatures
            val imageEnabled = DefaultInputBarFeature.IMAGE in scene.enabledFeatures
            // Note alone also needs the picker, so attachment support counts as enabled when
            // either image or note is on.
            val attachmentEnabled = imageEnabled || DefaultInputBarFeature.NOTE in scene.enabledFeatures
            val disabledFeatureIds = scene.disabledFeatures.mapTo(LinkedHashSet()) { it.featureId }
            // Either voice port is enough, and createVoiceFeature prefers voiceInput when both are
            // set, unless auto-submit is enabled.
            require(!voiceEnabled || ports.voiceInput != null || ports.voiceGestureInput != null) {
                "启用 VoiceFeature 时必须提供语音输入端口"
            }
            // Auto-submit needs voice enabled and a gesture port; a scene with only voiceInput
            // fails here even though voice itself passes the check above.
            require(!scene.submitVoiceOnResult || (voiceEnabled && ports.voiceGestureInput != null)) {
                "语音结果自动发送必须启用平台长按语音端口"
            }
            require(!attachmentEnabled || ports.attachmentPicker != null) {
                "启用图片或笔记能力时必须提供 AttachmentPickerPort"
            }
            // Matches descriptor ids against the featureId of each disabled entry, so a disabled
            // built-in cannot come back under the same id.
            require(scene.additionalFeatures.none { it.descriptor.id in disabledFeatureIds }) {
                "被场景关闭的默认能力不能通过 additionalFeatures 重新安装"
            }
            val defaultFeatures = mutableListOf<InputFeature>(
                TextFeature(),
            )
            createVoiceFeature()?.let(defaultFeatures::add)
            createImageFeature()?.let(defaultFeatures::add)
            createNoteFeature()?.let(defaultFeatures::add)
            // Additional features go after the built-ins, so text is always first, followed by
            // whichever of voice, image and note are enabled, in that order.
            defaultFeatures.addAll(scene.additionalFeatures)
            defaultFeatures.toList().also(::requireUniqueFeatureIds)
        }

    /**
     * Image and note share one attachments panel; with neither enabled, no panel is declared.
     */
    val panelSpecs: Set<PanelSpec> =
        if (
            isFeatureEnabled(DefaultInputBarFeature.IMAGE) ||
            isFeatureEnabled(DefaultInputBarFeature.NOTE)
        ) {
            setOf(
                PanelSpec(StandardPanelKey.ATTACHMENTS),
            )
        } else {
            emptySet()
        }

    /**
    创建场景配置
     *
     * @return InputBarSceneConfig 返回结果
     */
    fun createSceneConfig(): InputBarSceneConfig {

        return InputBarSceneConfig(
            session = session,
            submission = scene.submission,
            features = features,
            panels = panelSpecs,
            maxAttachments = scene.maxAttachments,
            validateDraft = { draft ->
                isDraftSendable(
                    snapshot = draft,
                ) && scene.additionalValidation(draft)
            },
        )
    }

    /**
    创建语音功能
     *
     * @return VoiceFeature? 返回结果
     */
    private fun createVoiceFeature(): VoiceFeature? {

        if (!isFeatureEnabled(DefaultInputBarFeature.VOICE)) {
            return null
        }

        val voiceInput = ports.voiceInput
        // When the gesture port is chosen, fallbackEnabled follows the auto-submit flag, so a
        // missing voiceInput on its own gives fallbackEnabled false.
        if (voiceInput != null && !scene.submitVoiceOnResult) {
            return VoiceFeature(voiceInput)
        }
        // This cannot throw, because the checks in features require a gesture port whenever
        // voiceInput is null or auto-submit is enabled.
        return VoiceFeature(
            gestureInput = requireNotNull(ports.voiceGestureInput),
            fallbackEnabled = scene.submitVoiceOnResult,
        )
    }

    /**
    创建图片功能
     *
     * @return ImageFeature? 返回结果
     */
    private fun createImageFeature(): ImageFeature? {

        // requireNotNull cannot fail here, because the checks in features demand a picker whenever
        // image is enabled.
        return if (isFeatureEnabled(DefaultInputBarFeature.IMAGE)) {
            ImageFeature(
                picker = requireNotNull(ports.attachmentPicker),
                preparationPort = ports.imagePreparation,
            )
        } else {
            null
        }
    }

    /**
    创建笔记功能
     *
     * @return NoteFeature? 返回结果
     */
    private fun createNoteFeature(): NoteFeature? {

        // The same picker check covers note, so this requireNotNull also cannot fail.
        return if (isFeatureEnabled(DefaultInputBarFeature.NOTE)) {
            NoteFeature(
                picker = requireNotNull(ports.attachmentPicker),
                previewPort = ports.notePreview,
            )
        } else {
            null
        }
    }

    /**
    判断草稿是否可发送
     *
     * @param snapshot DraftSnapshot 快照
     * @return Boolean 草稿是否可发送
     */
    private fun isDraftSendable(
        snapshot: DraftSnapshot,
    ): Boolean {

        val imageAttachmentType = StandardAttachmentType.imageType
        val noteAttachmentType = StandardAttachmentType.noteType
        val hasImage = snapshot.attachments.any { attachment ->
            attachment.type == imageAttachmentType
        }
        val hasNote = snapshot.attachments.any { attachment ->
            attachment.type == noteAttachmentType
        }
        // Images and notes cannot be sent together, and any image is rejected when image is
        // disabled; e.g. one image plus one note returns false even with both features on.
        if (
            hasImage && (
                !isFeatureEnabled(DefaultInputBarFeature.IMAGE) || hasNote
                )
        ) {
            return false
        }
        // Past this point, a draft without images always passes, because all() on the empty
        // filtered list is true.
        if (
            hasNote && !isFeatureEnabled(DefaultInputBarFeature.NOTE)
        ) {
            return false
        }
        // 每张图片附件都需要 uri 或 file_id 之一
        return snapshot.attachments
            .filter { attachment ->
                attachment.type == imageAttachmentType
            }
            .all { draft ->
                !draft.attributes["uri"]
                    .isNullOrBlank() ||
                    !draft.attributes["file_id"]
                        .isNullOrBlank()
            }
    }

    /**
     * Throws with only the repeated ids listed; e.g. ids text, voice, voice report [voice].
     */
    private fun requireUniqueFeatureIds(
        inputFeatures: List<InputFeature>,
    ) {

        val identifiers = inputFeatures.map { feature -> feature.descriptor.id }
        require(identifiers.size == identifiers.toSet().size) {
            "输入框能力标识重复：${
                identifiers
                    .groupingBy { identifier -> identifier }
                    .eachCount()
                    .filterValues { count -> count > 1 }
                    .keys
            }"
        }
    }
}
