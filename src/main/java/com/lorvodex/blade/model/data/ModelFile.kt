package com.lorvodex.blade.model.data

import java.io.File

/**
 * Wrapper of a local model file, with its model profile.
 */
data class ModelFile(
    val profile: ModelProfile,
    val file: File,
)
