/*
 * Holds logging settings that can only be built from a Parcel and written back to one. Each
 * property initializer reads one value as the object is constructed, and writeToParcel writes the
 * same six values in the same order, so the two sequences must change together or later values are
 * read from the wrong offsets.
 */
package com.lorvodex.xynetcore.common

import android.os.Parcel
import android.os.Parcelable

class LogConfig(parcel: Parcel) : Parcelable {

    /**
     * Booleans travel as one byte; any nonzero byte reads as true, and writing emits 1 or 0.
     */
    @JvmField
    val enabled: Boolean = parcel.readByte() != 0.toByte()

    @JvmField
    val showToLogcat: Boolean = parcel.readByte() != 0.toByte()

    @JvmField
    val level: Int = parcel.readInt()

    @JvmField
    val maxFileSize: Long = parcel.readLong()

    @JvmField
    val cacheDays: Int = parcel.readInt()

    @JvmField
    val maxAliveTime: Long = parcel.readLong()

    override fun toString(): String {
        return "LogConfig(enabled:$enabled, " +
                "showToLogcat:$showToLogcat, " +
                "level:$level, " +
                "maxFileSize:$maxFileSize, " +
                "cacheDays:$cacheDays, " +
                "maxAliveTime:$maxAliveTime)"
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeByte(if (enabled) 1.toByte() else 0.toByte())
        dest.writeByte(if (showToLogcat) 1.toByte() else 0.toByte())
        dest.writeInt(level)
        dest.writeLong(maxFileSize)
        dest.writeInt(cacheDays)
        dest.writeLong(maxAliveTime)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LogConfig> = object : Parcelable.Creator<LogConfig> {
            // Always returns a new instance despite the nullable return type.
            override fun createFromParcel(`in`: Parcel): LogConfig? {
                return LogConfig(`in`)
            }

            override fun newArray(size: Int): Array<LogConfig?> {
                return arrayOfNulls(size)
            }
        }
    }
}
