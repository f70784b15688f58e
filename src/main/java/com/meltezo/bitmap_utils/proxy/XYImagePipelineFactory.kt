/*
 * Makes getImagePipeline return an XYImagePipelineProxy around the pipeline the parent factory
 * builds, passing null or empty sets for every other proxy argument.
 */
package com.meltezo.bitmap_utils.proxy

import com.facebook.imagepipeline.core.ImagePipelineFactory

open class XYImagePipelineFactory protected constructor() : ImagePipelineFactory(null) {
    /**
     * A new proxy object is created on every call, even if super returns the same pipeline.
     */
    override fun getImagePipeline(): XYImagePipelineProxy {
        val internalImagePipeline = super.getImagePipeline()
        return XYImagePipelineProxy(
            internalImagePipeline,
            null,
            HashSet(0),
            HashSet(0),
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null
        )
    }
}
