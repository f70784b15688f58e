/*
 * Chains typed stages so that each stage's output feeds the next, returning the last result.
 * Builder tracks the current output type, so addStage only accepts a stage whose input matches. A
 * shared Context carries Markwon, the typesetting config and an extras map. process stores the
 * pipeline itself in extras and reads the skip list from it. Skipped stages still produce a value
 * through skip, which keeps the chain intact.
 */
package com.lorvodex.dots.markdown.pipeline

import com.lorvodex.entities.diandian.AgentConfig
import io.noties.markwon.Markwon

/**
 * 文本组件的处理管线。
 */
class DotsTextPipeline<IN, OUT>(private val stages: List<Stage<*, *>>) {

    /**
     * skip must still return an OUT so later stages receive the type they expect.
     */
    interface Stage<IN, OUT> {
        fun run(context: Context, input: IN): OUT
        fun skip(context: Context, input: IN): OUT
    }

    class Context(
        val markwon: Markwon,
        val typesettingConfig: AgentConfig
    ) {
        /**
         * Shared by every stage of a run. Typed access goes through get and put, keyed by
         * Prop.name.
         */
        val extras = mutableMapOf<String, Any?>()

        // 复制上下文及其已有的属性
        fun copy(): Context {
            // The copy is shallow: the map is new but its values are shared.
            val context = Context(markwon, typesettingConfig)
            context.extras.putAll(extras)
            return context
        }

        /**
         * The cast is unchecked, so a value of the wrong type fails only where it is used.
         */
        @Suppress("UNCHECKED_CAST")
        fun <T> get(prop: DotsTextPipelineProps.Prop<T>): T? = extras[prop.name] as T?

        fun <T> put(prop: DotsTextPipelineProps.Prop<T>, value: T) {
            extras[prop.name] = value
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun process(context: Context, input: IN): OUT {
        // Overwrites any pipeline already stored, so a reused context points at the latest one.
        context.put(DotsTextPipelineProps.pipelineProp, this as DotsTextPipeline<Any, Any>)

        // Matching is by exact stage class, and with no list every stage runs. The list stays in
        // the context afterwards, so reusing the context skips the same stages again.
        val skipStages = context.get(DotsTextPipelineProps.skipStagesProp).orEmpty()
        // Throws on a null input even when IN is nullable.
        var result: Any = input!!
        for (stage in stages) {
            @Suppress("UNCHECKED_CAST")
            result = if (skipStages.contains(stage::class.java)) {
                (stage as Stage<Any, Any>).skip(context, result)
            } else {
                (stage as Stage<Any, Any>).run(context, result)
            }
        }
        return result as OUT
    }

    /**
     * For example, processSkipping(ctx, text, A::class.java) calls skip on A and run on all other
     * stages.
     */
    fun processSkipping(context: Context, input: IN, vararg skipStages: Class<out Stage<*, *>>): OUT {
        context.put(DotsTextPipelineProps.skipStagesProp, skipStages.toList())
        return process(context, input)
    }

    class Builder<IN, OUT>(private val stages: List<Stage<*, *>>) {
        fun <R> addStage(stage: Stage<OUT, R>): Builder<IN, R> {
            // Returns a new builder over a new list, so earlier builders stay unchanged and can
            // branch.
            return Builder(stages + stage)
        }

        fun build(): DotsTextPipeline<IN, OUT> {
            return DotsTextPipeline(stages)
        }
    }

    companion object {
        /**
         * Starts empty, so building at once yields a pipeline that returns its input.
         */
        fun <IN> builder(): Builder<IN, IN> = Builder(emptyList())
    }

}
