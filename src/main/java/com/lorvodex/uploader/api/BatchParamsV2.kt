/*
 * Collects Uploadable items through a builder, and the built object keeps the builder's own list,
 * so later builder additions show up in it.
 */
package com.lorvodex.uploader.api

class BatchParamsV2 private constructor(builder: Builder) {

  internal var uploadables = builder.uploadables

  data class Builder(internal var uploadables: MutableList<Uploadable> = mutableListOf()) {

    fun addUploadable(item: Uploadable): Builder {
      uploadables.add(item)
      return this
    }

    fun addUploadables(items: List<Uploadable>): Builder {
      uploadables.addAll(items)
      return this
    }

    fun build() = BatchParamsV2(this)
  }

  fun verifyParam(): Boolean {
    // Stops at the first item that fails its own check, and an empty list passes.
    uploadables.forEach {
      if (!it.verifyParam()) {
        return false
      }
    }
    return true
  }

  fun fileNum(): Int {
    return uploadables.size
  }
}
