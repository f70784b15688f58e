/*
 * Plain class, not data: equality is by identity, not by business name.
 */
package com.lorvodex.entities.chat

class IMShareCloseEvent(val businessName: String)
