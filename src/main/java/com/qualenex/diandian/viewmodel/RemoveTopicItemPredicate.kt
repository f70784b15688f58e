/*
 * Tests whether a topic's id equals the id stored at construction, returning the proxy's Boolean
 * instead when the patch hook reports isSupported.
 */
package com.qualenex.diandian.viewmodel

import com.qualenex.diandian.model.Topic
import com.lorvodex.robust.PatchProxy

class RemoveTopicItemPredicate(val id: String) : Function1<Topic, Boolean> {
    public override fun invoke(topic: Topic): Boolean {
        // Robust hotfix hook
        val result = PatchProxy.proxy1Para(topic, this, RemoveTopicItemPredicate::class.java, 93546)
        if (result.isSupported) {
            return result.result as Boolean
        }
        // Plain string equality, so case and spacing must match exactly.
        return topic.id == id
    }
}
