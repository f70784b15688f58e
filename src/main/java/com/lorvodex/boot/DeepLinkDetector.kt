/*
 * Keeps per-tag subjects, disposables and callbacks in concurrent maps. removeTag logs the tag and
 * drops all three entries for it. DeepLinkConsumer reads a tag's callback, calls removeTag, then
 * runs the callback.
 */
package com.lorvodex.boot

import android.util.Log
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject
import java.util.concurrent.ConcurrentHashMap

/**
 * Class: com.lorvodex.boot.DeepLinkDetector
 */
internal object DeepLinkDetector {

    private val deepLinkSubjects = ConcurrentHashMap<String, BehaviorSubject<Boolean>>()
    private val disposables = ConcurrentHashMap<String, Disposable>()

    val callbacks = ConcurrentHashMap<String, (() -> Unit)>()

    fun removeTag(tag: String) {
        Log.d("DeepLinkDetector", "remove: $tag")
        deepLinkSubjects.remove(tag)
        // Removing a tag that is absent from any map is harmless, so repeated calls are fine.
        disposables.remove(tag)
        callbacks.remove(tag)
    }

}
