package com.lorvodex.blade.model.data

import java.io.File

/**
 * Wrapper of a local model file, with its model profile.
 */
internal data class ModelFile(
    val profile: ModelProfile,
    val file: File,
)
