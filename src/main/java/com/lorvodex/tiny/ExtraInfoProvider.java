package com.lorvodex.tiny;

import java.util.Map;

/**
 * 额外信息提供接口。
 */
public interface ExtraInfoProvider {
    Map<String, String> get();
}
