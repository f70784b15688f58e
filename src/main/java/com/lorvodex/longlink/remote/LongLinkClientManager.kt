/*
 * Remembers per-bizId long-link state so it can be replayed when the remote service comes back or
 * a subprocess breaks. registerClient stores what connect needs, putRoomInfo stores the joined
 * room, and the tags map holds tags. Both replay methods walk only the registered clients: they
 * re-add that client's tags first, then rejoin its room, and only log each result.
 * onServiceConnected reconnects each client through LongLinkProxy.service, while subprocessBroken
 * first asks the client to resume and sends through LongLink instead.
 */
package com.lorvodex.longlink.remote

import android.os.Process
import com.lorvodex.longlink.ICallback
import com.lorvodex.longlink.IMessageReceiver
import com.lorvodex.longlink.IRoomStatusListener
import com.lorvodex.longlink.LongLink
import com.lorvodex.longlink.LongLinkClient
import com.lorvodex.longlink.callback.Callback
import com.lorvodex.longlink.client.IClientInfoProvider
import com.lorvodex.longlink.message.JoinOrLeaveMessage
import com.lorvodex.longlink.message.Result
import com.lorvodex.longlink.message.Tag
import com.lorvodex.longlink.message.TagMessage
import com.lorvodex.longlink.utils.LogUtil
import java.util.concurrent.ConcurrentHashMap

internal object LongLinkClientManager : ServiceStatusListener {

    val TAG = LongLinkClientManager::class.java.simpleName


    /**
     * Keyed by bizId; the value holds everything needed to call connect again for that client.
     */
    private val clients = ConcurrentHashMap<String, ClientCallback>()//长链初始化信息

    private val rooms = ConcurrentHashMap<String, RoomInfo>()//房间信息

    /**
     * A Set per bizId, copied into a list when it is sent.
     */
    private val tags = ConcurrentHashMap<String, Set<Tag>>()//标签信息


    /**
     * Iterating a ConcurrentHashMap does not throw if clients register concurrently, but entries
     * added mid-loop may or may not be visited.
     */
    override fun onServiceConnected() {
        for (entry in clients) {
            LogUtil.log(TAG, "client ${entry.key} start again.")
            // If service is null, this call and the tag and room updates below are all skipped
            // without error.
            LongLinkProxy.service?.connect(entry.key, entry.value.receiver,
                entry.value.listener, entry.value.clientInfoProvider,
                entry.value.authCallback, Process.myPid())

            val bizId = entry.key

            // The local name shadows the field, but the initializer still reads the field, since
            // the local is not yet in scope there.
            val tags = tags[bizId]
            // An empty set sends no update.
            if (tags != null && tags.isNotEmpty()) {
                LogUtil.log(TAG, "client $bizId add tags: ${tags.joinToString(",")}")
                val message = TagMessage().apply {
                    this.bizId = bizId
                    this.tags = ArrayList(tags)
                    isAdd = true
                }
                // Failures are only logged and nothing is retried.
                LongLinkProxy.service?.updateTags(message, object : ICallback.Stub() {
                    override fun onFailed(code: Int, info: String) {
                        LogUtil.log(TAG, "client $bizId add tags failed, code: $code, info: $info")
                    }

                    override fun onSuccess(result: Result) {
                        LogUtil.log(TAG, "client $bizId add tags success")
                    }
                })
            }

            // One room per bizId, because putRoomInfo overwrites the earlier entry.
            val roomInfo = rooms[bizId]
            if (roomInfo != null) {
                val message = JoinOrLeaveMessage().apply {
                    this.roomId = roomInfo.roomId
                    this.roomType = roomInfo.roomType
                    this.bizId = bizId
                    this.isJoin = true
                }

                LongLinkProxy.service?.joinOrLeave(message, object : ICallback.Stub() {
                    override fun onFailed(code: Int, info: String) {
                        LogUtil.log(TAG, "client $bizId join ${roomInfo.roomId} failed, code: $code, info $info")
                    }

                    override fun onSuccess(result: Result) {
                        LogUtil.log(TAG, "client $bizId join ${roomInfo.roomId} success")
                    }
                })

            }

        }
    }

    /**
     * Nothing is cleared here, so the maps survive until the next onServiceConnected replays them.
     */
    override fun onServiceDisconnected() {


    }

    fun subprocessBroken() {
        for (entry in clients) {
            LogUtil.log(TAG, "client ${entry.key} start again.")
            // Only clients whose resume reports a started link get their tags and room replayed.
            val isResume = entry.value.client.resumeIfStarted()
            if (isResume == false) {
                continue
            }

            val bizId = entry.key

            val tags = tags[bizId]
            if (tags != null && tags.isNotEmpty()) {
                LogUtil.log(TAG, "client $bizId add tags: ${tags.joinToString(",")}")
                val message = TagMessage().apply {
                    this.bizId = bizId
                    this.tags = ArrayList(tags)
                    isAdd = true
                }
                // Goes through LongLink.send with a plain Callback rather than the service's
                // binder callback.
                LongLink.send(message, object : Callback {
                    override fun onFailed(code: Int, info: String) {
                        LogUtil.log(TAG, "client $bizId add tags failed, code: $code, info $info")
                    }

                    override fun onSuccess(result: Result) {
                        LogUtil.log(TAG, "client $bizId add tags success")
                    }
                })
            }

            val roomInfo = rooms[bizId]
            if (roomInfo != null) {
                val message = JoinOrLeaveMessage().apply {
                    this.roomId = roomInfo.roomId
                    this.roomType = roomInfo.roomType
                    this.bizId = bizId
                    this.isJoin = true
                }
                LongLink.send(message, object : Callback {
                    override fun onFailed(code: Int, info: String) {
                        LogUtil.log(TAG, "client $bizId join ${roomInfo.roomId} failed, code: $code, info $info")
                    }

                    override fun onSuccess(result: Result) {
                        LogUtil.log(TAG, "client $bizId join ${roomInfo.roomId} success")
                    }
                })
            }

        }
    }

    /**
     * Example: putRoomInfo("a", RoomInfo("r1", "t")) followed by putRoomInfo("a", RoomInfo("r2",
     * "t")) leaves only r2 to be rejoined.
     */
    fun putRoomInfo(bizId: String, roomInfo: RoomInfo) {
        rooms[bizId] = roomInfo
    }

    fun registerClient(client: LongLinkClient, bizId: String, receiver: IMessageReceiver?,
                       listener: IRoomStatusListener?, clientInfoProvider: IClientInfoProvider?,
                       authCallback: ICallback?) {
        // Registering the same bizId again replaces the earlier record.
        clients[bizId] = ClientCallback(client, receiver, listener, clientInfoProvider, authCallback)
    }

    fun unregisterClient(bizId: String) {
        // Room and tag entries stay in their maps, but they are no longer replayed, because both
        // replay loops iterate only clients.
        clients.remove(bizId)
    }

    /**
     * Receiver, listener, provider and auth callback may each be null and are passed to connect
     * unchanged.
     */
    internal data class ClientCallback(
            val client: LongLinkClient,
            val receiver: IMessageReceiver?, val listener: IRoomStatusListener?,
            val clientInfoProvider: IClientInfoProvider?,
            val authCallback: ICallback?
    )

    internal data class RoomInfo(val roomId: String, val roomType: String)

}
