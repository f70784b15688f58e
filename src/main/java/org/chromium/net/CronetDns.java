/*
 * Host-resolution contract: two methods return IP groups as nested string lists, and one returns a
 * flat address list within a timeout.
 */
package org.chromium.net;

import java.util.List;

public interface CronetDns {
    /**
     * 获取自定义IP
     */
    List<List<String>> resolveHostGroups(String host);

    /**
     * 获取兜底IP
     */
    List<List<String>> resolveFallbackGroups(String host);

    /**
     * 在ip探测中调用的DNS服务。返回为字符串列表
     */
    List<String> resolveAddresses(String host, String appId, int dnsTimeoutMillis, int userId);
}
