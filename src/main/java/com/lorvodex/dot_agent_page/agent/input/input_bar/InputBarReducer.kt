/*
 * Computes the next input-bar UI state from the current state and an action, as pure functions
 * with no side effects and no stored state. reduce handles the answering flag itself and hands
 * every other action to reduceBarState, copying the result back into InputUiState.barState.
 * reduceBarState branches first on the action and then on the current InputBarState, moving
 * between Default, the TextInput stages, Attachment states for images or notes with or without
 * text, and VoiceBar, which parks an attachment in attachmentSnapshot. Image lists are capped at
 * nine on append and matched by localUri for delete, retry and upload results.
 */
package com.lorvodex.dot_agent_page.agent.input.input_bar

import com.lorvodex.dot_agent_page.agent.input.model.UploadStatus

/**
 * 输入栏状态机 Reducer
 * 
 * 纯函数实现，接收当前状态和 Action，返回新状态
 */

object InputBarReducer {
        /**
         * AnsweringStart and AnsweringEnd only flip isAnswering and never reach reduceBarState, so
         * the bar's text, images and voice mode survive an answer starting or ending. Every other
         * action leaves isAnswering as it is and replaces only barState.
         */
        fun reduce(state: InputUiState, action: InputBarAction): InputUiState {
            return when (action) {
                is InputBarAction.AnsweringStart -> {
                    state.copy(isAnswering = true)
                }
                is InputBarAction.AnsweringEnd -> {
                    state.copy(isAnswering = false)
                }
                else -> {
                    // 其他 action 委派给 barState reducer
                    state.copy(barState = reduceBarState(state.barState, action))
                }
            }
        }

        /**
         * Maps a bar state and an action to the next bar state, and can be called on its own when
         * only the bar matters. Each action branch inspects the current state, and a combination
         * that is not listed returns the input state unchanged, so an action that does not fit the
         * current mode is ignored rather than rejected.
         */
        fun reduceBarState(state: InputBarState, action: InputBarAction): InputBarState {
            return when (action) {
                // ========== 激活输入栏 ==========
                is InputBarAction.ClickInputBar -> {
                    // A tap changes only Default, which moves to the empty text stage; attachment,
                    // voice and text states all come back as they are.
                    when (state) {
                        is InputBarState.Default -> InputBarState.TextInput.Empty
                        is InputBarState.Attachment.ImageNoText,
                        is InputBarState.Attachment.NoteNoText -> {
                            // 有图片/笔记无文字时保持当前状态
                            state
                        }
                        else -> state
                    }
                }

                // ========== 文字输入变化 ==========
                is InputBarAction.TextChanged -> {
                    // Any non-empty string, even a single space, counts as text here.
                    val hasText = action.text.isNotEmpty()
                    // The line count is taken as the action reports it and is not computed from
                    // the text.
                    val lineCount = action.lineCount
                    // A VoiceBar has no branch of its own here, so it reaches the final branch and
                    // typed text leaves it unchanged.
                    when (state) {
                        is InputBarState.TextInput.Empty,
                        is InputBarState.TextInput.Normal,
                        is InputBarState.TextInput.MultiLine -> {
                            // Emptiness is checked before the line count, so an empty string
                            // reported with 3 lines still yields Empty. Example: 2 lines gives
                            // Normal, and 3 or more gives MultiLine.
                            when {
                                !hasText -> InputBarState.TextInput.Empty
                                lineCount >= 3 -> InputBarState.TextInput.MultiLine
                                else -> InputBarState.TextInput.Normal
                            }
                        }
                        // 在 Default 状态下输入文字，从 Default 跳转到 TextInput 状态
                        is InputBarState.Default -> {
                            // Typing while in Default skips the Empty stage and lands directly on
                            // Normal or MultiLine, using the same three-line threshold.
                            if (hasText) {
                                if (lineCount >= 3) {
                                    InputBarState.TextInput.MultiLine
                                } else {
                                    InputBarState.TextInput.Normal
                                }
                            } else {
                                // An empty text report while idle does not open the text stage;
                                // actions such as ClickInputBar or KeyboardShown move Default to
                                // Empty instead.
                                state // 文本为空时保持 Default
                            }
                        }
                        // Expanded 状态：不在 reducer 层转换为其他 TextInput 状态
                        is InputBarState.TextInput.Expanded -> {
                            // Text changes while expanded never leave Expanded, even when the text
                            // becomes empty; getting out of it needs a separate action such as
                            // CollapseInputBar.
                            state
                        }
                        is InputBarState.Attachment.ImageNoText -> {
                            if (hasText) {
                                // The first character typed beside images builds ImageWithText
                                // that carries the same image list. lineCount is not consulted for
                                // attachment states, so they have no MultiLine stage.
                                InputBarState.Attachment.ImageWithText(
                                    images = state.images,
                                    text = action.text
                                )
                            } else {
                                state
                            }
                        }
                        is InputBarState.Attachment.NoteNoText -> {
                            if (hasText) {
                                // The same transition for notes: the note list is kept and the
                                // text is attached beside it.
                                InputBarState.Attachment.NoteWithText(
                                    notes = state.notes,
                                    text = action.text
                                )
                            } else {
                                state
                            }
                        }
                        is InputBarState.Attachment.ImageWithText -> {
                            // Erasing all the text drops back to ImageNoText with the images
                            // untouched; otherwise only the text field is replaced.
                            if (!hasText) {
                                InputBarState.Attachment.ImageNoText(state.images)
                            } else {
                                state.copy(text = action.text)
                            }
                        }
                        is InputBarState.Attachment.NoteWithText -> {
                            // Mirrors the image case: empty text returns to NoteNoText, and
                            // otherwise the notes stay and the text is replaced.
                            if (!hasText) {
                                InputBarState.Attachment.NoteNoText(state.notes)
                            } else {
                                state.copy(text = action.text)
                            }
                        }
                        else -> state
                    }
                }
                is InputBarAction.ExpandInputBar -> {
                    // Expansion is allowed only from MultiLine or from an attachment that already
                    // has text; Normal, Empty and attachments without text stay as they are.
                    when (state) {
                        is InputBarState.TextInput.MultiLine,
                        is InputBarState.Attachment.ImageWithText,
                        is InputBarState.Attachment.NoteWithText -> {
                            // Expanded is referenced without arguments, so neither the image or
                            // note list nor the text of an attachment state is passed into it.
                            InputBarState.TextInput.Expanded
                        }
                        else -> state
                    }
                }
                is InputBarAction.CollapseInputBar -> {
                    // Collapsing always lands on MultiLine, whatever the text length; every other
                    // state is returned unchanged.
                    when (state) {
                        is InputBarState.TextInput.Expanded -> InputBarState.TextInput.MultiLine
                        else -> state
                    }
                }

                // ========== 文字操作 ==========
                is InputBarAction.ClickSend -> {
                    // A send tap leaves the bar state unchanged; this reducer produces no send of
                    // its own.
                    state
                }
                is InputBarAction.ClickStop -> {
                    // A stop tap likewise leaves the bar state as it is.
                    state
                }
                is InputBarAction.ClearText -> {
                    // 清空文字，回到空输入状态
                    InputBarState.TextInput.Empty
                }
                is InputBarAction.ClearTextKeepExpanded -> {
                    // 清空文字，但保持 Expanded 状态
                    when (state) {
                        is InputBarState.TextInput.Expanded -> {
                            // 保持 Expanded 状态
                            state
                        }
                        else -> {
                            // 非 Expanded 状态，回退到空输入
                            InputBarState.TextInput.Empty
                        }
                    }
                }

                // ========== 语音/文件模式切换 ==========
                is InputBarAction.ToggleVoiceMode -> {
                    // Voice mode is a toggle that keeps attachments. Entering from an Attachment
                    // state wraps that state as the snapshot, and leaving restores it, or gives
                    // Default when there is no snapshot. Example: ImageWithText(images=[a],
                    // text="hi") becomes VoiceBar with that snapshot, and toggling again returns
                    // the identical ImageWithText.
                    when (state) {
                        is InputBarState.VoiceBar -> {
                            // 从语音输入模式切回文件模式，不清空附件
                            state.attachmentSnapshot ?: InputBarState.Default
                        }
                        is InputBarState.Attachment -> {
                            // The whole attachment state, including any text next to the images or
                            // notes, becomes the snapshot.
                            InputBarState.VoiceBar(state)
                        }
                        else -> {
                            // Default and the TextInput stages enter voice mode without a snapshot
                            // argument, so any typed text is not carried along.
                            InputBarState.VoiceBar()
                        }
                    }
                }

                // ========== 附件操作 ==========
                is InputBarAction.ImagesSelected -> {
                    // 如果已在语音输入模式，添加图片到VoiceBar
                    if (state is InputBarState.VoiceBar) {
                        // Selecting images in voice mode replaces the parked snapshot, whether it
                        // held notes, images or text, with a fresh ImageNoText; the bar stays in
                        // voice mode.
                        val newAttachment = InputBarState.Attachment.ImageNoText(images = action.images)
                        state.copy(attachmentSnapshot = newAttachment)
                    } else {
                        // Outside voice mode the selection replaces the current state outright, so
                        // any typed text or notes are discarded. Unlike AppendImages, this step
                        // applies no nine-image cap.
                        InputBarState.Attachment.ImageNoText(images = action.images)
                    }
                }
                is InputBarAction.AppendImages -> {
                    // 添加图片到现有附件
                    when (state) {
                        is InputBarState.Attachment.ImageNoText -> {
                            // Existing images come first, so take(9) trims from the new ones.
                            // Example: 7 held plus 4 appended gives 11, and the first 9 are kept,
                            // which are the 7 old images and 2 new ones.
                            val newImages = (state.images + action.images).take(9) // 最多9张
                            state.copy(images = newImages)
                        }
                        is InputBarState.Attachment.ImageWithText -> {
                            // Same cap, with the text left as it is.
                            val newImages = (state.images + action.images).take(9) // 最多9张
                            state.copy(images = newImages)
                        }
                        is InputBarState.VoiceBar -> {
                            // In voice mode the append goes into the snapshot, following the same
                            // rules as the visible attachment states.
                            val newAttachment = when (val currentAttachment = state.attachmentSnapshot) {
                                is InputBarState.Attachment.ImageNoText -> {
                                    val newImages = (currentAttachment.images + action.images).take(9)
                                    currentAttachment.copy(images = newImages)
                                }
                                is InputBarState.Attachment.ImageWithText -> {
                                    val newImages = (currentAttachment.images + action.images).take(9)
                                    currentAttachment.copy(images = newImages)
                                }
                                else -> {
                                    // A null or note snapshot is replaced by a new image
                                    // attachment holding at most the first nine new images.
                                    InputBarState.Attachment.ImageNoText(images = action.images.take(9))
                                }
                            }
                            // The bar stays a VoiceBar; only its snapshot changes.
                            state.copy(attachmentSnapshot = newAttachment)
                        }
                        else -> {
                            // 如果不是图片附件状态，创建新的图片附件
                            InputBarState.Attachment.ImageNoText(images = action.images.take(9))
                        }
                    }
                }
                is InputBarAction.NotesSelected -> {
                    // 如果已在语音输入模式，添加笔记到VoiceBar
                    if (state is InputBarState.VoiceBar) {
                        // Notes picked in voice mode replace the parked snapshot, as images do.
                        val newAttachment = InputBarState.Attachment.NoteNoText(notes = action.notes)
                        state.copy(attachmentSnapshot = newAttachment)
                    } else {
                        // Outside voice mode the note list replaces the whole current state,
                        // dropping any images or text.
                        InputBarState.Attachment.NoteNoText(notes = action.notes)
                    }
                }
                is InputBarAction.DeleteImage -> {
                    when (state) {
                        is InputBarState.Attachment.ImageNoText -> {
                            // filter drops every image whose localUri matches, so duplicate
                            // entries for one URI are all removed; an unknown URI leaves the
                            // list's content unchanged.
                            val newImages = state.images.filter { it.localUri != action.localUri }
                            if (newImages.isEmpty()) {
                                // Removing the last image leaves nothing to show, so the bar
                                // returns to Default.
                                InputBarState.Default
                            } else {
                                state.copy(images = newImages)
                            }
                        }
                        is InputBarState.Attachment.ImageWithText -> {
                            val newImages = state.images.filter { it.localUri != action.localUri }
                            if (newImages.isEmpty()) {
                                // 图片全删了：有文字进入 Normal，否则回到 Default
                                if (state.text.isEmpty()) InputBarState.Default
                                else InputBarState.TextInput.Normal
                            } else {
                                state.copy(images = newImages)
                            }
                        }
                        // 语音输入模式下删除图片
                        is InputBarState.VoiceBar -> {
                            // In voice mode the delete applies to the snapshot, and note snapshots
                            // pass through untouched. Emptying the image list sets the snapshot to
                            // null, so toggling voice mode off afterwards yields Default.
                            val newAttachment = when (val currentAttachment = state.attachmentSnapshot) {
                                is InputBarState.Attachment.ImageNoText -> {
                                    val newImages = currentAttachment.images.filter { it.localUri != action.localUri }
                                    if (newImages.isEmpty()) null
                                    else currentAttachment.copy(images = newImages)
                                }
                                is InputBarState.Attachment.ImageWithText -> {
                                    val newImages = currentAttachment.images.filter { it.localUri != action.localUri }
                                    if (newImages.isEmpty()) null
                                    else currentAttachment.copy(images = newImages)
                                }
                                else -> currentAttachment
                            }
                            state.copy(attachmentSnapshot = newAttachment)
                        }
                        else -> state
                    }
                }
                is InputBarAction.UpdateSelectedImages -> {
                    // 更新选中图片：根据选中状态删除未选中的图片
                    val selectedSet = action.selectedUris.toSet()
                    // Membership is tested against a set built from selectedUris, so duplicates in
                    // the selection do not matter. Example: images a, b, c with selection [a, c]
                    // keep a and c in their original order. Voice-mode, note and text states reach
                    // the last branch and stay unchanged.
                    when (state) {
                        is InputBarState.Attachment.ImageNoText -> {
                            val newImages = state.images.filter { it.localUri in selectedSet }
                            if (newImages.isEmpty()) {
                                // An empty selection clears the attachment back to Default.
                                InputBarState.Default
                            } else {
                                state.copy(images = newImages)
                            }
                        }
                        is InputBarState.Attachment.ImageWithText -> {
                            val newImages = state.images.filter { it.localUri in selectedSet }
                            if (newImages.isEmpty()) {
                                // 图片全删了：有文字进入 Normal，否则回到 Default
                                if (state.text.isEmpty()) InputBarState.Default
                                else InputBarState.TextInput.Normal
                            } else {
                                state.copy(images = newImages)
                            }
                        }
                        else -> state
                    }
                }
                is InputBarAction.RetryUploadImage -> {
                    // 重试上传：直接在 reducer 中更新图片状态为 UPLOADING
                    when (state) {
                        is InputBarState.Attachment.ImageNoText -> {
                            // Marks only the matching image as uploading again and clears its
                            // fileId and cdnUrl, so no identifier from an earlier attempt stays on
                            // it during the retry. Every other image is returned as the same
                            // object.
                            val updatedImages = state.images.map { img ->
                                if (img.localUri == action.localUri) {
                                    img.copy(
                                        fileId = null,
                                        cdnUrl = null,
                                        uploadStatus = UploadStatus.UPLOADING,
                                    )
                                } else img
                            }
                            state.copy(images = updatedImages)
                        }
                        is InputBarState.Attachment.ImageWithText -> {
                            // Same reset for images that sit beside text.
                            val updatedImages = state.images.map { img ->
                                if (img.localUri == action.localUri) {
                                    img.copy(
                                        fileId = null,
                                        cdnUrl = null,
                                        uploadStatus = UploadStatus.UPLOADING,
                                    )
                                } else img
                            }
                            state.copy(images = updatedImages)
                        }
                        is InputBarState.VoiceBar -> {
                            // Retries also reach images parked in the voice-mode snapshot; note or
                            // null snapshots pass through as they are.
                            val newAttachment = when (val currentAttachment = state.attachmentSnapshot) {
                                is InputBarState.Attachment.ImageNoText -> {
                                    val updatedImages = currentAttachment.images.map { img ->
                                        if (img.localUri == action.localUri) {
                                            img.copy(
                                                fileId = null,
                                                cdnUrl = null,
                                                uploadStatus = UploadStatus.UPLOADING,
                                            )
                                        } else img
                                    }
                                    currentAttachment.copy(images = updatedImages)
                                }
                                is InputBarState.Attachment.ImageWithText -> {
                                    val updatedImages = currentAttachment.images.map { img ->
                                        if (img.localUri == action.localUri) {
                                            img.copy(
                                                fileId = null,
                                                cdnUrl = null,
                                                uploadStatus = UploadStatus.UPLOADING,
                                            )
                                        } else img
                                    }
                                    currentAttachment.copy(images = updatedImages)
                                }
                                else -> currentAttachment
                            }
                            state.copy(attachmentSnapshot = newAttachment)
                        }
                        else -> state
                    }
                }
                is InputBarAction.DeleteAllAttachments -> {
                    // 如果有文字输入，回到 TextInput 状态
                    when (state) {
                        is InputBarState.Attachment.ImageWithText -> {
                            // Removing all attachments keeps typed text by moving to Normal, and
                            // without text it returns to Default. Every other state, including
                            // VoiceBar and the text-only stages, reaches the last branch and
                            // becomes Default.
                            if (state.text.isEmpty()) InputBarState.Default
                            else InputBarState.TextInput.Normal
                        }
                        is InputBarState.Attachment.NoteWithText -> {
                            if (state.text.isEmpty()) InputBarState.Default
                            else InputBarState.TextInput.Normal
                        }
                        else -> InputBarState.Default
                    }
                }
                is InputBarAction.SilentDeleteAllAttachments -> {
                    // Resets to Default in every case, dropping any text beside images or notes
                    // and leaving voice mode.
                    InputBarState.Default
                }
                is InputBarAction.ImageUploadResult -> {
                    // 更新图片上传状态：根据上传结果更新对应图片的状态和 URL
                    when (state) {
                        is InputBarState.Attachment.ImageNoText -> {
                            // Applies an upload outcome to the image whose localUri matches. A
                            // result for an image that was already removed matches nothing and is
                            // dropped, and text-only states ignore it.
                            val updatedImages = state.images.map { img ->
                                if (img.localUri == action.localUri) {
                                    // As a when expression this must be exhaustive, so Success and
                                    // Failure cover every UploadResult. Failure only changes the
                                    // status, leaving fileId and cdnUrl as they were, which is
                                    // null after a retry.
                                    when (val result = action.result) {
                                        is UploadResult.Success -> {
                                            img.copy(
                                                fileId = result.fileId,
                                                cdnUrl = result.cdnUrl,
                                                uploadStatus = UploadStatus.SUCCESS,
                                            )
                                        }
                                        is UploadResult.Failure -> img.copy(
                                            uploadStatus = UploadStatus.FAILED,
                                        )
                                    }
                                } else img
                            }
                            state.copy(images = updatedImages)
                        }
                        is InputBarState.Attachment.ImageWithText -> {
                            // Same update for images that sit beside text.
                            val updatedImages = state.images.map { img ->
                                if (img.localUri == action.localUri) {
                                    when (val result = action.result) {
                                        is UploadResult.Success -> {
                                            img.copy(
                                                fileId = result.fileId,
                                                cdnUrl = result.cdnUrl,
                                                uploadStatus = UploadStatus.SUCCESS,
                                            )
                                        }
                                        is UploadResult.Failure -> img.copy(
                                            uploadStatus = UploadStatus.FAILED,
                                        )
                                    }
                                } else img
                            }
                            state.copy(images = updatedImages)
                        }
                        is InputBarState.VoiceBar -> {
                            // Uploads that finish while in voice mode update the snapshot, so the
                            // attachment restored on leaving voice mode carries the final status.
                            val newAttachment = when (val currentAttachment = state.attachmentSnapshot) {
                                is InputBarState.Attachment.ImageNoText -> {
                                    val updatedImages = currentAttachment.images.map { img ->
                                        if (img.localUri == action.localUri) {
                                            when (val result = action.result) {
                                                is UploadResult.Success -> {
                                                    img.copy(
                                                        fileId = result.fileId,
                                                        cdnUrl = result.cdnUrl,
                                                        uploadStatus = UploadStatus.SUCCESS,
                                                    )
                                                }
                                                is UploadResult.Failure -> img.copy(
                                                    uploadStatus = UploadStatus.FAILED,
                                                )
                                            }
                                        } else img
                                    }
                                    currentAttachment.copy(images = updatedImages)
                                }
                                is InputBarState.Attachment.ImageWithText -> {
                                    val updatedImages = currentAttachment.images.map { img ->
                                        if (img.localUri == action.localUri) {
                                            when (val result = action.result) {
                                                is UploadResult.Success -> {
                                                    img.copy(
                                                        fileId = result.fileId,
                                                        cdnUrl = result.cdnUrl,
                                                        uploadStatus = UploadStatus.SUCCESS,
                                                    )
                                                }
                                                is UploadResult.Failure -> img.copy(
                                                    uploadStatus = UploadStatus.FAILED,
                                                )
                                            }
                                        } else img
                                    }
                                    currentAttachment.copy(images = updatedImages)
                                }
                                else -> currentAttachment
                            }
                            state.copy(attachmentSnapshot = newAttachment)
                        }
                        else -> state
                    }
                }
                is InputBarAction.ClearSentVoiceInput -> {
                    // VoiceBar 状态保持并清空附件，其他状态回到 Default
                    if (state is InputBarState.VoiceBar) {
                        // After a voice-mode send, VoiceBar is rebuilt with no arguments, so the
                        // previous snapshot is not carried over while the bar stays in voice mode.
                        InputBarState.VoiceBar()
                    } else {
                        // Any other state returns to Default after a send, discarding text and
                        // attachments.
                        InputBarState.Default
                    }
                }
                is InputBarAction.KeyboardShown -> {
                    // 键盘弹起：
                    // - Default → TextInput.Empty
                    // - 其他状态不变
                    when (state) {
                        is InputBarState.Default -> InputBarState.TextInput.Empty
                        else -> state
                    }
                }
                is InputBarAction.KeyboardHidden -> {
                    // 键盘隐藏：
                    // - TextInput.Empty → 回 Default
                    // - TextInput.Normal/MultiLine/Expanded → 保持
                    // - Attachment 状态：保持
                    when (state) {
                        is InputBarState.TextInput.Empty -> InputBarState.Default
                        // 有文字的 TextInput 状态保持
                        is InputBarState.TextInput.Normal,
                        is InputBarState.TextInput.MultiLine,
                        is InputBarState.TextInput.Expanded,
                        // 有附件的状态保持
                        is InputBarState.Attachment -> state
                        else -> state
                    }
                }
                else -> state
            }
        }

    }
