package com.lorvodex.utils;

/**
 * 类介绍：监听事件分发
 */

public interface DispatchTouchListener {
}
