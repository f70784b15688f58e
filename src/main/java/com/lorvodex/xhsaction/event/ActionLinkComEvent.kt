package com.lorvodex.xhsaction.event

import android.net.Uri
import android.os.Bundle

/**
 * <pre>
 *     desc: [ActionLink]内集群通信事件
 * </pre>
 */
class ActionLinkComEvent(val originUri: Uri, val arguments: Bundle)
