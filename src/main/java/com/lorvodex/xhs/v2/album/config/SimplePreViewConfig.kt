/*
 * Preview configuration with read-only properties apart from position, plus hand-written equality,
 * hashing, text form and Parcelable support. writeToParcel and Creator.createFromParcel must
 * mirror each other's order: flag as an int, file list, position, scene name, shared list, then
 * attachedViewHolder and operateFlagList, each as a count followed by its elements. equals and
 * hashCode cover all seven properties, so two configs with the same contents compare equal and
 * hash alike.
 */
package com.lorvodex.xhs.v2.album.config

import android.os.Parcel
import android.os.Parcelable

/**
 * 预览页面配置
 *
 */
class SimplePreViewConfig(

        //是否要下载远端图片
        val downLoadRemoteFile: Boolean = false,

        //文件列表
        val fileList: List<String> = ArrayList(),

        //位置
        override var position: Int = 0,

        //场景
        val sceneType: SceneType = SceneType.DEFAULT,

        //共享元素列表
        val sharedElementList: List<String> = ArrayList(),

        val attachedViewHolder: Set<String> = HashSet(),

        val operateFlagList: List<Boolean> = ArrayList()

) : PreviewConfig(position) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SimplePreViewConfig) return false
        if (downLoadRemoteFile != other.downLoadRemoteFile) return false
        if (fileList != other.fileList) return false
        if (position != other.position) return false
        if (sceneType != other.sceneType) return false
        if (sharedElementList != other.sharedElementList) return false
        if (attachedViewHolder != other.attachedViewHolder) return false
        if (operateFlagList != other.operateFlagList) return false
        return true
    }

    override fun hashCode(): Int {
        var result = downLoadRemoteFile.hashCode()
        result = 31 * result + fileList.hashCode()
        // position is already an Int, so it is mixed in directly without calling hashCode().
        result = 31 * result + position
        result = 31 * result + sceneType.hashCode()
        result = 31 * result + sharedElementList.hashCode()
        result = 31 * result + attachedViewHolder.hashCode()
        result = 31 * result + operateFlagList.hashCode()
        return result
    }

    override fun toString(): String {
        return "SimplePreViewConfig(" +
                "downLoadRemoteFile=$downLoadRemoteFile, " +
                "fileList=$fileList, " +
                "previewPosition=$position, " +
                "sceneType=$sceneType, " +
                "sharedElementList=$sharedElementList, " +
                "attachedViewHolder=$attachedViewHolder, " +
                "operateFlagList=$operateFlagList)"
    }

    companion object {
        @JvmField
        val CREATOR :  Parcelable.Creator<SimplePreViewConfig> = Creator()
    }
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (downLoadRemoteFile) 1 else 0)
        parcel.writeStringList(fileList)
        parcel.writeInt(position)
        // The enum is stored by name and restored with valueOf, so renaming a SceneType constant
        // makes parcels written before the rename unreadable.
        parcel.writeString(sceneType.name)
        parcel.writeStringList(sharedElementList)
        // Sets have no Parcel helper, so the size goes first to tell the reader how many strings
        // follow; for example, {"a","b"} writes 2, "a", "b".
        parcel.writeInt(attachedViewHolder.size)
        for (len in attachedViewHolder) {
            parcel.writeString(len)
        }
        parcel.writeInt(operateFlagList.size)
        for (len in operateFlagList) {
            parcel.writeInt(if (len) 1 else 0)
        }
    }

    class Creator : Parcelable.Creator<SimplePreViewConfig> {
        override fun createFromParcel(parcel: Parcel): SimplePreViewConfig {
            // Any non-zero int reads as true, matching the 1/0 that was written.
            val downLoadRemoteFile = parcel.readInt() != 0

            // fileList is non-null when written, so a list is expected here, and !! throws if none
            // is found.
            val fileList = parcel.createStringArrayList()!!

            val previewPosition = parcel.readInt()

            val sceneType = SceneType.valueOf(parcel.readString()!!)

            val sharePositionList = parcel.createStringArrayList()!!

            val len = parcel.readInt()

            // LinkedHashSet keeps the order in which the strings were written; duplicates would
            // collapse, but the strings came from a Set.
            val operateFlagSet = LinkedHashSet<String?>(len)

            var indexList = 0

            while (indexList != len) {
                operateFlagSet.add(parcel.readString())
                indexList += 1
            }

            // Elements are read as-is, including nulls
            @Suppress("UNCHECKED_CAST")
            val attachedViewHolder =  operateFlagSet as Set<String>

            // This count belongs to operateFlagList and follows the set's strings, so it can only
            // be read after all len strings are consumed.
            val len1 = parcel.readInt()

            val operateFlagList = ArrayList<Boolean>(len1)

            var indexList1 = 0

            while (indexList1 != len1) {
                operateFlagList.add(parcel.readInt() != 0)
                indexList1 += 1
            }

            // Arguments go in constructor order; sharePositionList fills sharedElementList.
            return SimplePreViewConfig(downLoadRemoteFile,
                    fileList, previewPosition, sceneType, sharePositionList, attachedViewHolder, operateFlagList)
        }

        override fun newArray(size: Int): Array<SimplePreViewConfig?> {
            return arrayOfNulls(size)
        }
    }
}
