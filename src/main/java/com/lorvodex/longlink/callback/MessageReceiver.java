package com.lorvodex.longlink.callback;

import com.lorvodex.longlink.message.DownMessage;

import java.util.List;

/**
 * Receives the messages that the server pushes down the long link.
 */
public interface MessageReceiver {

    void onMessage(List<DownMessage> messages);
}
