/*
 * Carries long-link connection settings across a Parcel boundary: the only constructor takes a
 * Parcel and the init block reads every stored field from it, while writeToParcel writes them
 * back. The two must list the same fields in the same order and with the same types, or later
 * values are read from the wrong offsets. Property initializers run before the init block, so the
 * default values written beside most properties are replaced by parcel data during construction.
 * Only defaultHosts is not carried in the parcel and is rebuilt for each instance.
 */
package com.lorvodex.xynetcore.common

import android.os.Parcel
import android.os.Parcelable
import com.lorvodex.net.utils.FixedIpSetting

class LonglinkConfig(parcel: Parcel) : Parcelable {

    @JvmField
    var clientId: String?

    @JvmField
    var protocolVersion: Int

    @JvmField
    var sessionKey: String?

    @JvmField
    var proxyHost: String?

    @JvmField
    var port: Int

    @JvmField
    var compressEnabled: Boolean

    /**
     * Matched against userTags by isUserTagListed; may be null when the parcel held a null string.
     */
    val userTag: String?
    var retryTimes: Int = 2
        private set
    /**
     * Must be created above the init block, because readStringList fills this existing list in
     * place; starting empty, it ends up holding exactly the written entries.
     */
    private val userTags: MutableList<String> = ArrayList()

    var useTls: Boolean
        private set

    var allowBackupNetwork: Boolean
        private set

    var enableLog: Boolean
        private set
    var useProxy: Boolean
        private set

    /**
     * True only when userTag equals an entry of userTags, both taken from the parcel.
     */
    val isUserTagListed: Boolean
        get() = userTags.contains(userTag)

    var autoReconnect: Boolean = true
        private set

    var keepAlive: Boolean = true
        private set

    var encryptEnabled: Boolean
        private set

    var loggedIn: Boolean

    var enableHeartbeat: Boolean = true
        private set

    /**
     * Private and used only for parcelling; the 60000 default is overwritten in init.
     */
    private var heartbeatTimeout: Int = 60000

    var enableStats: Boolean
        private set

    var enableNetworkCheck: Boolean = true
        private set

    var connectTimeoutMs: Long = 10000L
        private set

    var reconnectIntervalMs: Long = 4000L
        private set

    var maxRetries: Int = 3
        private set

    var sessionToken: String? = ""
        private set

    var lastUpdateTime: Long
        private set

    var extraInfo: String? = ""
        private set

    var compressData: Boolean
        private set

    var retryOnFailure: Boolean
        private set

    var debugMode: Boolean
        private set

    /**
     * Also filled in place by readStringList, so it too must be initialized before the init block.
     */
    val backupHosts: MutableList<String> = ArrayList()

    /**
     * Built from five fixed addresses passed through FixedIpSetting.target for each new instance;
     * it is never written to or read from the parcel, so its contents always come from this list.
     */
    val defaultHosts: List<String> = listOf(
        "203.0.113.1",
        "203.0.113.2",
        "203.0.113.3",
        "203.0.113.4",
        "203.0.113.5"
    ).map { FixedIpSetting.target(it) }

    var useDefaultHosts: Boolean = true
        private set

    // Read in the same order as writeToParcel writes
    init {
        // Each boolean is one byte where any nonzero value is true; for example a byte of 2 read
        // for compressEnabled still gives true.
        clientId = parcel.readString()
        protocolVersion = parcel.readInt()
        sessionKey = parcel.readString()
        proxyHost = parcel.readString()
        port = parcel.readInt()
        compressEnabled = parcel.readByte() != 0.toByte()
        userTag = parcel.readString()
        retryTimes = parcel.readInt()
        autoReconnect = parcel.readByte() != 0.toByte()
        keepAlive = parcel.readByte() != 0.toByte()
        encryptEnabled = parcel.readByte() != 0.toByte()
        loggedIn = parcel.readByte() != 0.toByte()
        enableHeartbeat = parcel.readByte() != 0.toByte()
        compressData = parcel.readByte() != 0.toByte()
        retryOnFailure = parcel.readByte() != 0.toByte()
        // The string list sits between retryOnFailure and useTls in the stream, matching the write
        // order.
        parcel.readStringList(userTags)
        useTls = parcel.readByte() != 0.toByte()
        allowBackupNetwork = parcel.readByte() != 0.toByte()
        enableLog = parcel.readByte() != 0.toByte()
        heartbeatTimeout = parcel.readInt()
        enableStats = parcel.readByte() != 0.toByte()
        useProxy = parcel.readByte() != 0.toByte()
        enableNetworkCheck = parcel.readByte() != 0.toByte()
        connectTimeoutMs = parcel.readLong()
        reconnectIntervalMs = parcel.readLong()
        maxRetries = parcel.readInt()
        sessionToken = parcel.readString()
        lastUpdateTime = parcel.readLong()
        extraInfo = parcel.readString()
        debugMode = parcel.readByte() != 0.toByte()
        parcel.readStringList(backupHosts)
        useDefaultHosts = parcel.readByte() != 0.toByte()
    }

    /**
     * Writes fields in exactly the order init reads them; adding a field means adding it at the
     * same position in both places.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(clientId)
        dest.writeInt(protocolVersion)
        dest.writeString(sessionKey)
        dest.writeString(proxyHost)
        dest.writeInt(port)
        dest.writeByte(if (compressEnabled) 1.toByte() else 0.toByte())
        dest.writeString(userTag)
        dest.writeInt(retryTimes)
        dest.writeByte(if (autoReconnect) 1.toByte() else 0.toByte())
        dest.writeByte(if (keepAlive) 1.toByte() else 0.toByte())
        dest.writeByte(if (encryptEnabled) 1.toByte() else 0.toByte())
        dest.writeByte(if (loggedIn) 1.toByte() else 0.toByte())
        dest.writeByte(if (enableHeartbeat) 1.toByte() else 0.toByte())
        dest.writeByte(if (compressData) 1.toByte() else 0.toByte())
        dest.writeByte(if (retryOnFailure) 1.toByte() else 0.toByte())
        dest.writeStringList(userTags)
        dest.writeByte(if (useTls) 1.toByte() else 0.toByte())
        dest.writeByte(if (allowBackupNetwork) 1.toByte() else 0.toByte())
        dest.writeByte(if (enableLog) 1.toByte() else 0.toByte())
        dest.writeInt(heartbeatTimeout)
        dest.writeByte(if (enableStats) 1.toByte() else 0.toByte())
        dest.writeByte(if (useProxy) 1.toByte() else 0.toByte())
        dest.writeByte(if (enableNetworkCheck) 1.toByte() else 0.toByte())
        dest.writeLong(connectTimeoutMs)
        dest.writeLong(reconnectIntervalMs)
        dest.writeInt(maxRetries)
        dest.writeString(sessionToken)
        dest.writeLong(lastUpdateTime)
        dest.writeString(extraInfo)
        dest.writeByte(if (debugMode) 1.toByte() else 0.toByte())
        dest.writeStringList(backupHosts)
        dest.writeByte(if (useDefaultHosts) 1.toByte() else 0.toByte())
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LonglinkConfig> = object : Parcelable.Creator<LonglinkConfig> {
            override fun createFromParcel(`in`: Parcel): LonglinkConfig? {
                // Delegates to the Parcel constructor, which consumes the values in init order.
                return LonglinkConfig(`in`)
            }

            override fun newArray(size: Int): Array<LonglinkConfig?> {
                return arrayOfNulls(size)
            }
        }
    }

}
