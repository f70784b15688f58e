/*
 * Pairs a file with its DSL source type and a mutable DslEntity, and gives both of them defaults.
 */
package com.lorvodex.dev.luke

import java.io.File

data class FileItem(
    val file: File,
    val dslSourceType: DslSourceType = DslSourceType.UNKNOWN,
    var dslEntity: DslEntity = DslEntity()
)
