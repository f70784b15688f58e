/*
 * Carries an outgoing message across a process boundary as a Parcelable. Subclasses append their
 * own fields after the base fields written here. The futures, send profile and HTTP profile are
 * not written, so a copy read from a parcel holds fresh defaults for them.
 */
package com.lorvodex.longlink.message

import android.os.Parcel
import android.os.Parcelable
import com.lorvodex.longlink.utils.LogUtil
import com.lorvodex.longlink.utils.MessageIdGenerator
import java.util.concurrent.ScheduledFuture

/**
 * AIDL message
 */

open class BaseSendMessage(internal val messageType: Int, internal val cmdName: String = "") : Parcelable {

    enum class MessageType(val type: Int) {
        Login(0),
        Logout(1),
        Up(2),
        Tag(3),
        Join(4)
    }

    internal var httpFuture: ScheduledFuture<*>? = null

    var bizId: String? = ""
    var timeout = 15000
    var messageId = MessageIdGenerator.generateMessageId()
        private set
    /**
     * Its setter also copies the numeric value into ackValue, so the two stay in step whichever
     * one is assigned.
     */
    var ackMode: AckMode = AckMode.ACK_AFTER_RESPONSE
        set(value) {
            field = value
            ackValue = value.value
        }
    private var ackValue: Int = AckMode.ACK_AFTER_RESPONSE.value

    public var retryCount: Int = 0

    internal var profile: SendMessageProfile = SendMessageProfile()
    internal var httpProfile: HttpProfile = HttpProfile()

    // start time of send message
    internal var startTime: Long = 0

    internal var longlinkTimeoutFuture: ScheduledFuture<*>? = null

    /**
     * Reads the type int first, which writeToParcel emits only for a plain base instance, then the
     * shared fields.
     */
    constructor(parcel: Parcel) : this(parcel.readInt()) {
        read(parcel)
    }

    companion object CREATOR : Parcelable.Creator<BaseSendMessage> {
        override fun createFromParcel(parcel: Parcel): BaseSendMessage {
            return BaseSendMessage(parcel)
        }

        override fun newArray(size: Int): Array<BaseSendMessage?> {
            return arrayOfNulls(size)
        }
    }

    enum class AckMode(val value: Int) {
        NON_ACK(0), ACK_IMMEDIATELY(1), ACK_AFTER_RESPONSE(2);

        companion object {
            /**
             * Throws NoSuchElementException when no constant has the value, for example 5 read
             * from a corrupt parcel.
             */
            fun fromInt(value: Int) = AckMode.values().first { it.value == value }
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Subclass parcel constructors
     * call this before reading their own fields, so any reordering here must be mirrored there.
     */
    fun read(parcel: Parcel) {
        bizId = parcel.readString()
        timeout = parcel.readInt()
        retryCount = parcel.readInt()
        // A null id is replaced by a newly generated one and logged, so messageId is never null
        // after reading.
        messageId = parcel.readString() ?: {
            MessageIdGenerator.generateMessageId().let {
                LogUtil.log("msgId", "aidl read mid error, new is: $it")
                it
            }
        }()
        ackValue = parcel.readInt()
        ackMode = AckMode.fromInt(ackValue)
        startTime = parcel.readLong()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Only a plain base message leads with its type, which its own parcel constructor reads first.
        if (javaClass == BaseSendMessage::class.java) parcel.writeInt(messageType)
        parcel.writeString(bizId)
        parcel.writeInt(timeout)
        parcel.writeInt(retryCount)
        parcel.writeString(messageId)
        parcel.writeInt(ackMode.value)
        parcel.writeLong(startTime)
    }

    override fun describeContents(): Int {
        return 0
    }

    open internal val cmd: String
        get() {
            return cmdName
        }
}
