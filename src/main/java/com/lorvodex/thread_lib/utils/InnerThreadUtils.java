package com.lorvodex.thread_lib.utils;

public class InnerThreadUtils {
}
