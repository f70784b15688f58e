package com.lorvodex.chat_agent;

public class BuildConfig {
}
