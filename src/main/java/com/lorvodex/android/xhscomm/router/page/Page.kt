/*
 * Carries routing data for one page: a minimum app version string, a chosen target id, the
 * candidate targets, the raw uri and an extras bundle. writeToParcel and Creator must use the same
 * field order: the two strings, the target count followed by each target, the raw uri, then the
 * bundle.
 */
package com.lorvodex.android.xhscomm.router.page

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

open class Page constructor(
    @Transient open var minAppVersion: String = "",
    @Transient open var targetId: String = "",
    @Transient open var targets: ArrayList<Target> = arrayListOf(),
    @Transient open var rawUri: String = "",
    @Transient open var extra: Bundle = Bundle()
) : Parcelable {

    /**
     * An empty list gives null and a blank targetId gives the first target. Otherwise the first
     * target whose id matches is returned, or null. Example: for targets [a, b], "b" gives b, ""
     * gives a and "c" gives null.
     */
    open fun getTarget(): Target? {
        return if (targets.isEmpty()) null else {
            if (TextUtils.isEmpty(targetId)) {
                targets[0]
            } else {
                targets.firstOrNull { targetId == it.id }
            }
        }
    }

    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeString(minAppVersion)
            writeString(targetId)
            targets.apply {
                // The count comes first so that Creator knows how many targets to read back.
                writeInt(this.size)
                this.onEach { it.writeToParcel(dest, flags) }
            }
            writeString(rawUri)
            writeBundle(extra)
        }
    }


    class Creator : Parcelable.Creator<Page> {
        /**
         * Reads the fields in the order they were written; the non-null assertions expect the
         * strings and bundle to have been written non-null.
         */
        override fun createFromParcel(source: Parcel) = Page(
            source.readString()!!,
            source.readString()!!,
            ArrayList<Target>().apply { for (i in 0 until source.readInt()) add(Target.CREATOR.createFromParcel(source)) },
            source.readString()!!,
            source.readBundle()!!
        )

        override fun newArray(size: Int) = arrayOfNulls<Page>(size)
    }

    companion object {
        const val PAGE_OBJ_KEY = "k_com.lorvodex.xhs.xydeeplink.Page_obj"
        @JvmField
        val CREATOR = Creator()
    }
}
