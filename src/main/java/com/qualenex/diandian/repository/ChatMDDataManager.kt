/*
 * Keeps one lazily created, process-wide instance that exposes a read-only LiveData of
 * string-keyed SpannableString maps, plus two public mutable maps keyed by string, one for
 * SpannableString values and one for MarkdownTypewriter objects.
 */
package com.qualenex.diandian.repository

import android.text.SpannableString
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.qualenex.diandian.viewholder.render.MarkdownTypewriter

class ChatMDDataManager private constructor() {

    companion object {

        @Volatile
        private var instance: ChatMDDataManager? = null

        fun getInstance(): ChatMDDataManager {
            // The first unlocked read skips locking once the instance exists; the second check
            // inside synchronized stops two threads that both saw null from each creating one.
            return instance ?: synchronized(this) {
                instance ?: ChatMDDataManager().also { instance = it }
            }
        }
    }

    private val mutableResult = MutableLiveData<Map<String, SpannableString>>()

    val result: LiveData<Map<String, SpannableString>> = mutableResult


    val spannedCache = mutableMapOf<String, SpannableString>()

    val typewriters = mutableMapOf<String, MarkdownTypewriter>()
}
