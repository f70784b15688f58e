/*
 * Preview configuration for picking files, carrying a selected-data key, a remote-download flag,
 * the choosing params and the inherited position. It is built through Builder or restored from a
 * Parcel by the CREATOR companion. writeToParcel and the Parcel constructor must keep the same
 * field order: key, flag byte, params, position.
 */
package com.lorvodex.xhs.v2.album.config

import android.os.Parcel
import android.os.Parcelable
import com.lorvodex.xhs.v2.album.entities.FileChoosingParams

/**
 * 选择图片的预览配置项
 */
class SelectWithPreviewConfig : PreviewConfig {

    /**
     * The companion is named CREATOR so Android's Parcelable lookup finds a static CREATOR field.
     */
    companion object CREATOR : Parcelable.Creator<SelectWithPreviewConfig> {
        override fun createFromParcel(parcel: Parcel): SelectWithPreviewConfig {
            return SelectWithPreviewConfig(parcel)
        }

        override fun newArray(size: Int): Array<SelectWithPreviewConfig?> {
            return arrayOfNulls(size)
        }
    }

    var selectedDataKey: String = ""
    var downLoadRemoteFile: Boolean = false
    var fileChoosingParams: FileChoosingParams? = null

    constructor() : super()

    constructor(parcel: Parcel) : this() {
        // A null string is read back as empty, which matches the field's default.
        selectedDataKey = parcel.readString().orEmpty()
        // A byte of 1 means true and anything else means false, mirroring the 1/0 that
        // writeToParcel writes.
        downLoadRemoteFile = parcel.readByte().toInt() == 1
        fileChoosingParams = parcel.readParcelable(FileChoosingParams::class.java.classLoader)
        position = parcel.readInt()
    }

    constructor(builder: Builder) : this() {
        selectedDataKey = builder.selectedDataKey
        downLoadRemoteFile = builder.downLoadRemoteFile
        fileChoosingParams = builder.selectConfig
        position = builder.previewPosition
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(selectedDataKey)
        parcel.writeByte(if (downLoadRemoteFile) 1 else 0)
        parcel.writeParcelable(fileChoosingParams, flags)
        parcel.writeInt(position)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Key and params are required up front; the download flag stays false and the position stays 0
     * until the chained setters change them.
     */
    open class Builder(
        val selectedDataKey: String,
        val selectConfig: FileChoosingParams
    ) {

        var downLoadRemoteFile: Boolean = false
            private set

        var previewPosition: Int = 0
            private set

        fun downLoadRemoteFile(downLoadRemoteFile: Boolean): Builder {
            return apply { this.downLoadRemoteFile = downLoadRemoteFile }
        }

        fun previewPosition(previewPosition: Int): Builder {
            return apply { this.previewPosition = previewPosition }
        }

        fun build(): SelectWithPreviewConfig {
            return SelectWithPreviewConfig(this)
        }
    }
}
