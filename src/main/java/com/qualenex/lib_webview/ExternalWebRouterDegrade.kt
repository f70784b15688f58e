/*
 * Declares a RouterDegrade implementation whose body holds only an empty companion object.
 */
package com.qualenex.lib_webview

import com.lorvodex.component.impl.RouterDegrade

//实现RouterDegrade接口
class ExternalWebRouterDegrade : RouterDegrade {
    companion object
}
