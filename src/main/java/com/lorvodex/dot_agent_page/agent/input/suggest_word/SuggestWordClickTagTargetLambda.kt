/*
 * Copies tagName and tagValue into a tracker tag-target builder unless PatchProxy.proxyVoid1Para
 * returns true. Both lateinit fields must be set before invoke, or reading them throws
 * UninitializedPropertyAccessException.
 */
package com.lorvodex.dot_agent_page.agent.input.suggest_word

import com.lorvodex.robust.PatchProxy

import red.data.platform.tracker.TrackerModel

/**
 * @suppress
 */
internal class SuggestWordClickTagTargetLambda : Function1<TrackerModel.TagTarget.Builder, Unit> {

    lateinit var tagName: String
    lateinit var tagValue: String

    override fun invoke(builder: TrackerModel.TagTarget.Builder) {
        if (PatchProxy.proxyVoid1Para(builder, this, SuggestWordClickTagTargetLambda::class.java, 79565)) {
            return
        }
        builder.setTagName(tagName)
        builder.setTagValue(tagValue)
    }


}
