/*
 * A base class for network-quality listeners, with no-op level, decline and shaking hooks for
 * subclasses to override. addScore keeps the raw score values in a priority queue whose head is
 * the smallest. A score below that minimum resets the queue; any other score is added and may
 * trigger onDecline.
 */
package com.lorvodex.net.nqev2

import com.lorvodex.net.nqev2.core.Score
import com.lorvodex.net.nqev2.enumeration.NQELevel
import com.lorvodex.robust.PatchProxy
import java.util.concurrent.PriorityBlockingQueue

abstract class NQEListener {
    data class NotifyConfig(
        val declineThreshold: Int,
        val shakingThreshold: Int,
        val minScoreCount: Int,
    )

    /**
     * While every threshold is Int.MAX_VALUE, the queue can never reach declineThreshold, so
     * onDecline stays silent until notifyConfig is replaced.
     */
    var notifyConfig = NotifyConfig(Int.MAX_VALUE, Int.MAX_VALUE, Int.MAX_VALUE)

    open fun onLevelChanged(old: NQELevel, new: NQELevel) {
        if (PatchProxy.proxyVoid2Para(old, new, this, NQEListener::class.java, 43046)) {
            return
        }
    }

    open fun onDecline() {

    }

    open fun onShaking() {

    }

    /**
     *   FIXME: Listener的声明周期和Score的生命周期是没有关联的，所以这里直接存储了Score的value
     */
    private val scoreQueue = PriorityBlockingQueue<Double>()

    /**
     * 解决是否需要通知的问题
     */
    fun addScore(score: Score) {
        if (PatchProxy.proxyVoid1Para(score, this, NQEListener::class.java, 43048)) {
            return
        }

        // For example, with declineThreshold 3, scores 60, 70, 65 give size 3 and fire onDecline,
        // and every later non-lower score fires it again. A score of 55 then clears the queue to
        // {55}. A score equal to the minimum does not reset.
        val currentMinScore = scoreQueue.peek()
        if (currentMinScore == null) {
            scoreQueue.add(score.score)
        } else {
            when {
                // 新分数比队列中的最小分数还小,清空队列重新计数
                currentMinScore > score.score -> {
                    scoreQueue.clear()
                    scoreQueue.add(score.score)
                }
                else -> {
                    scoreQueue.add(score.score)
                    if (scoreQueue.size >= notifyConfig.declineThreshold) {
                        onDecline()
                    }
                }
            }
        }
    }
}
