/*
 * Typed keys for the pipeline Context extras. Each Prop's name is its map key, so two props
 * sharing a name would read each other's values.
 */
package com.lorvodex.dots.markdown.pipeline

import com.lorvodex.dots.entities.offline.DotsBaseDeeplink

object DotsTextPipelineProps {
    class Prop<T>(val name: String)

    val pipelineProp = Prop<DotsTextPipeline<Any, Any>>("pipeline")

    val baseDeeplinkProp = Prop<DotsBaseDeeplink>("base_deeplink")

    // full_parse
    val fullParseProp = Prop<Boolean>("full_parse")

    val skipStagesProp = Prop<List<Class<out DotsTextPipeline.Stage<*, *>>>>("skip_stages")

    val extraInfoProp = Prop<Map<String, Any>>("extra_info")
}
