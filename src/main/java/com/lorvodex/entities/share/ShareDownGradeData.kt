/*
 * Converts share types and share channels between the client's int codes or "TYPE_..." names and
 * the server's uppercase names, and maps channel names to int platform codes and back. Each
 * function is a pure lookup table. Any input a function does not recognize falls back to a
 * sentinel: "NULL", -1, "TYPE_SHARE", "UNKNOWN" or the number's own text.
 */
package com.lorvodex.entities.share

/**
 * Ints 3 and anything below 0 or above 5 have no case and become "NULL", which
 * changShareTypeFromServerToClient then turns into -1.
 */
fun changShareTypeFromClientToServer(shareType: Int): String {
  return when (shareType) {
    4 -> {
      "COPY"
    }
    5 -> {
      "COPY_WAKE"
    }
    2 -> {
      "IMAGE"
    }
    0 -> {
      "TEXT"
    }
    1 -> {
      "CARD"
    }
    else -> {
      "NULL"
    }
  }
}

/**
 * This is the exact inverse of changShareTypeFromClientToServer for its five names; "NULL" and any
 * other string give -1.
 */
fun changShareTypeFromServerToClient(shareTypeServer: String): Int {
  return when (shareTypeServer) {
    "TEXT" -> {
      0
    }
    "CARD" -> {
      1
    }
    "IMAGE" -> {
      2
    }
    "COPY" -> {
      4
    }
    "COPY_WAKE" -> {
      5
    }
    else -> {
      -1
    }
  }
}

/**
 * Server "COPY" always comes back as "TYPE_COPY_ONLY", and any unmatched channel becomes the
 * generic "TYPE_SHARE".
 */
fun changShareChannelFromServerToClient(shareChannelServer: String): String {
  return when (shareChannelServer) {
    "WECHAT" -> {
      "TYPE_SHARE_WECHAT"
    }
    "WECHAT_FRIENDS" -> {
      "TYPE_SHARE_WECHAT_FRIEND_CIRCLE"
    }
    "QQ" -> {
      "TYPE_SHARE_QQ"
    }
    "QQ_ZONE" -> {
      "TYPE_SHARE_QZONE"
    }
    "WEIBO" -> {
      "TYPE_SHARE_WEIBO"
    }
    "FACEBOOK" -> {
      "TYPE_SHARE_FACEBOOK"
    }
    "COPY" -> {
      "TYPE_COPY_ONLY"
    }
    else -> {
      "TYPE_SHARE"
    }
  }
}

/**
 * "TYPE_LINKED" and "TYPE_COPY_ONLY" both map to "COPY", so a "TYPE_LINKED" channel sent through
 * changShareChannelFromServerToClient comes back as "TYPE_COPY_ONLY".
 */
fun changShareChannelFromClientToServer(shareChannelClient: String): String {
  return when (shareChannelClient) {
    "TYPE_SHARE_WECHAT" -> {
      "WECHAT"
    }
    "TYPE_SHARE_WECHAT_FRIEND_CIRCLE" -> {
      "WECHAT_FRIENDS"
    }
    "TYPE_SHARE_QQ" -> {
      "QQ"
    }
    "TYPE_SHARE_QZONE" -> {
      "QQ_ZONE"
    }
    "TYPE_SHARE_WEIBO" -> {
      "WEIBO"
    }
    "TYPE_SHARE_FACEBOOK" -> {
      "FACEBOOK"
    }
    "TYPE_LINKED" -> {
      "COPY"
    }
    "TYPE_COPY_ONLY" -> {
      "COPY"
    }
    else -> {
      "UNKNOWN"
    }
  }
}

/**
 * This accepts the "TYPE_..." names that changShareChannelFromServerToClient returns. The two
 * WeChat names share code 1.
 */
fun getSharePlatformFromServerToIntType(shareType: String): Int {
  return when (shareType) {
    "TYPE_SHARE_WECHAT" -> {
      1
    }
    "TYPE_INVITE_WECHAT_FRIEND" -> {
      1
    }
    "TYPE_SHARE_WECHAT_FRIEND_CIRCLE" -> {
      2
    }
    "TYPE_SHARE_QQ" -> {
      5
    }
    "TYPE_SHARE_QZONE" -> {
      6
    }
    "TYPE_SHARE_WEIBO" -> {
      4
    }
    "TYPE_SHARE_FACEBOOK" -> {
      10
    }
    "TYPE_SHARE_HUAWEI_CAAS" -> {
      9
    }
    "TYPE_COPY_ONLY" -> {
      11
    }
    else -> {
      -1
    }
  }
}

/**
 * Codes 9 and 10 have no case here, so getSharePlatformFromServerToIntType's Huawei and Facebook
 * codes come back as "9" and "10" rather than as names.
 */
fun getSharePlatformFromIntTypeToServer(shareType: Int): String {
  return when (shareType) {
    1 -> {
      "TYPE_SHARE_WECHAT"
    }
    2 -> {
      "TYPE_SHARE_WECHAT_FRIEND_CIRCLE"
    }
    6 -> {
      "TYPE_SHARE_QZONE"
    }
    5 -> {
      "TYPE_SHARE_QQ"
    }
    4 -> {
      "TYPE_SHARE_WEIBO"
    }
    11 -> {
      "TYPE_COPY_ONLY"
    }
    else -> {
      shareType.toString()
    }
  }
}
