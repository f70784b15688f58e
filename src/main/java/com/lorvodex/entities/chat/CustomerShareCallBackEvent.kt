/*
 * Data class pairing message text with a note ID; equality compares both.
 */
package com.lorvodex.entities.chat

data class CustomerShareCallBackEvent(// 消息内容 必传
                                      val textContent: String,
                                      //笔记ID 必传
                                      val noteId: String)
