/*
 * Forwards each push's payload into the view model's messageChannel with a suspending send.
 */
package com.qualenex.diandian.viewmodel

import com.lorvodex.xynetcore.client.PushCallback

/**
 * @Description: 将推送消息发送到消息队列
 */
suspend fun MainViewModel.subscribePushData(pushData: PushCallback.PushData) {
    messageChannel.send(pushData.payload)
}
