/*
 * Records, for the whole process, which message ids have already had their print animation, in a
 * bounded insertion-ordered set guarded by the object's monitor.
 */
package com.qualenex.diandian.godcamera.manager

object GodCameraPrintAnimationGate {
    private val printedMsgIds = linkedSetOf<String>()
    @Synchronized
    fun addMsgId(msgId: String) {
        // Blank ids are never stored, and containsMsgId and removeMsgId return false for them.
        if (msgId.isBlank()) return
        printedMsgIds.add(msgId)
        // 最多保留 200 条，超出时移除最早加入的
        while (printedMsgIds.size > 200) {
            // A linked set iterates in insertion order, so adding a 201st id drops the earliest
            // one.
            val first = printedMsgIds.iterator()
            if (!first.hasNext()) break
            first.next()
            first.remove()
        }
    }

    @Synchronized
    fun containsMsgId(msgId: String): Boolean {
        if (msgId.isBlank()) return false
        return printedMsgIds.contains(msgId)
    }

    @Synchronized
    fun removeMsgId(msgId: String): Boolean {
        if (msgId.isBlank()) return false
        return printedMsgIds.remove(msgId)
    }
}
