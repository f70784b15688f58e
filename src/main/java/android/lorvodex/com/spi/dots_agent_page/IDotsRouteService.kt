package android.lorvodex.com.spi.dots_agent_page

/**
 * Dots路由服务接口
 * 
 * 该接口定义了Dots场景下路由跳转的核心功能：
 * 1. 处理Dots相关的URI路由跳转
 */
interface IDotsRouteService {
    /**
     * 导航到指定的URI
     * 
     * @param uri 要导航到的URI
     */
    fun navigateTo(uri: String)
}
