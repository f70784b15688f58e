package org.chromium.net;

/**
 * 网络库所需要基础服务能力，外部以实现此接口为方式来进行依赖反转
 */
public interface CronetBridge {

    /**
     * 获取String配置
     */
    public String getString(String key, String defaultVal);

    /**
     * 获取int配置
     */
    public int getInt(String key, int defaultVal);

    /**
     * 获取boolean配置
     */
    public boolean getBoolean(String key, boolean defaultVal);

    /**
     * 获取String配置
     */
    public String getStringWithDefault(String key, String defaultVal);

    /**
     * 获取int配置
     */
    public int getIntWithDefault(String key, int defaultVal);

    /**
     * 获取boolean配置
     */
    public boolean getBooleanWithDefault(String key, boolean defaultVal);

    /**
     * 获取浮点类型配置
     */
    public float getFloat(String key, float defaultVal);

    /**
     * 获取版本号
     */
    public int getVersionCode();

    /**
     * 获取本地缓存的配置值
     */
    public String getCachedString(String key, String defaultValue);

    /**
     * 获取覆盖值
     */
    public String getOverrideString(String key, String defaultValue);

    /**
     * 发送事件
     */
    public void reportEvent(int eventType, String subType, String value);

}
