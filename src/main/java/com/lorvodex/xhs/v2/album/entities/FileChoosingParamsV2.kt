/*
 * Holds the options for an album file pick: which material type, whether a camera entrance is
 * shown, how many items may be selected, and two behaviour flags. It is a Parcelable that
 * @Parcelize serialises, so it can travel in an Intent or Bundle. equals and describeContents each
 * first offer the call to PatchProxy with a fixed id. When the returned result is supported, they
 * return that value; otherwise they run their own logic.
 */
package com.lorvodex.xhs.v2.album.entities

import android.os.Parcelable

import com.lorvodex.robust.PatchProxy

import kotlinx.parcelize.Parcelize

@Parcelize
data class FileChoosingParamsV2(
    var materialType: MaterialType = MaterialType.TYPE_ALL,
    var needCameraEntrance: Boolean = false,
    var maxSelectCnt: Int = 1,
    var enableUseCustomCameraCallback:Boolean = false,
    var useGetContentActionFlag:Boolean = false,

) : Parcelable {

    /**
     * Returns 0 unless PatchProxy answers first; 0 means the parceled form carries no special
     * objects such as file descriptors.
     */
    override fun describeContents(): Int {
        val result = PatchProxy.proxy0Para(this, FileChoosingParamsV2::class.java, 1488)
        if (result.isSupported) {
            return result.result as Int
        }
        return 0
    }

    /**
     * Equality compares all five constructor fields, the same fields hashCode folds in, so equal
     * params always produce equal hashes.
     */
    override fun equals(other: Any?): Boolean {
        val result = PatchProxy.proxy1Para(other, this, FileChoosingParamsV2::class.java, 1487)
        if (result.isSupported) {
            return result.result as Boolean
        }
        if (this === other) return true
        if (other !is FileChoosingParamsV2) return false

        if (materialType != other.materialType) return false
        if (needCameraEntrance != other.needCameraEntrance) return false
        if (maxSelectCnt != other.maxSelectCnt) return false
        if (enableUseCustomCameraCallback != other.enableUseCustomCameraCallback) return false
        if (useGetContentActionFlag != other.useGetContentActionFlag) return false

        return true
    }

    /**
     * Folds the fields with multiplier 31 and has no PatchProxy hook. For example, with
     * materialType hash h, false, 1, false, false it yields (((h*31+1237)*31+1)*31+1237)*31+1237,
     * using Boolean.hashCode 1237 for false.
     */
    override fun hashCode(): Int {
        var hash = materialType.hashCode()
        hash = 31 * hash + needCameraEntrance.hashCode()
        hash = 31 * hash + maxSelectCnt
        hash = 31 * hash + enableUseCustomCameraCallback.hashCode()
        hash = 31 * hash + useGetContentActionFlag.hashCode()
        return hash
    }

    override fun toString(): String {
        return "FileChoosingParamsV2(" +
            "materialType=$materialType, " +
            "needCameraEntrance=$needCameraEntrance, " +
            "maxSelectCnt=$maxSelectCnt, " +
            "enableUseCustomCameraCallback=$enableUseCustomCameraCallback, " +
            "useGetContentActionFlag=$useGetContentActionFlag" +
            ")"
    }
}
