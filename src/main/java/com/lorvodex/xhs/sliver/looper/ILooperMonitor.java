/*
 * Shared surface of looper monitors: snapshot long-message nodes, flush pending dumps, expose the
 * dispatch.
 */
package com.lorvodex.xhs.sliver.looper;

import com.lorvodex.xhs.sliver.longmsg.LongMsgDispatch;
import com.lorvodex.xhs.sliver.longmsg.LongMsgNode;

public interface ILooperMonitor {
    LongMsgNode getLongMsgNode();
    void flush();
    LongMsgDispatch getLongMsgDispatch();
}
