/*
 * Defines access to models: the current index, an asynchronous model fetch, a preload trigger, and
 * synchronous lookups of a local file and a profile.
 */
package com.lorvodex.blade.model

import com.lorvodex.blade.model.data.ModelFile
import com.lorvodex.blade.model.data.ModelIndex
import com.lorvodex.blade.model.data.ModelProfile
import io.reactivex.Single

/**
 * Model manager: createModelManager returns it backed by ModelManagerImpl.
 */
interface ModelManager {
    val currentModelIndex: ModelIndex

    /**
     * The model file arrives later through the returned Single.
     */
    fun getModel(modelId: String): Single<ModelFile>

    fun preloadModel(modelId: String)

    fun loadLocalModel(modelId: String): ModelFile?

    fun getModelProfile(modelId: String): ModelProfile?
}
