/*
 * Mutable ChatAnswer model for a capsule entry, with value-style equality over all eight
 * properties, so instances holding the same values compare equal and hash alike.
 */
package com.qualenex.diandian.godcamera.model

import com.qualenex.diandian.model.ChatAnswer

class GodCameraCapsule : ChatAnswer {
    /**
     * The lateinit properties must be set before equals, hashCode or toString runs, otherwise
     * reading them throws UninitializedPropertyAccessException.
     */
    lateinit var uuid: String
    override lateinit var msgId: String
    override lateinit var generateId: String
    lateinit var capsuleType: GodCameraCapsuleType
    var retryPackageId: String? = null
    var retrySelectedSugType: String? = null
    var visible: Boolean = false
    override var seqId: Int? = null

    /**
     * Every compared field is a var, so changing one after the object is put into a hash set or
     * map changes its hash and it can no longer be found there.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GodCameraCapsule) return false
        return uuid == other.uuid &&
                msgId == other.msgId &&
                generateId == other.generateId &&
                capsuleType == other.capsuleType &&
                retryPackageId == other.retryPackageId &&
                retrySelectedSugType == other.retrySelectedSugType &&
                visible == other.visible &&
                seqId == other.seqId
    }

    /**
     * Combines the fields with the 31-multiplier scheme in the same order equals compares them,
     * using 0 for null optionals.
     */
    override fun hashCode(): Int {
        var result = uuid.hashCode()
        result = 31 * result + msgId.hashCode()
        result = 31 * result + generateId.hashCode()
        result = 31 * result + capsuleType.hashCode()
        result = 31 * result + (retryPackageId?.hashCode() ?: 0)
        result = 31 * result + (retrySelectedSugType?.hashCode() ?: 0)
        result = 31 * result + visible.hashCode()
        result = 31 * result + (seqId?.hashCode() ?: 0)
        return result
    }

    /**
     * visible is printed under the label isVisible.
     */
    override fun toString(): String {
        return "GodCameraCapsule(uuid=$uuid, msgId=$msgId, generateId=$generateId, capsuleType=$capsuleType, retryPackageId=$retryPackageId, retrySelectedSugType=$retrySelectedSugType, isVisible=$visible, seqId=$seqId)"
    }
}
