/*
 * Names the two backend gateways a service can be built against.
 */
package com.lorvodex.devicekit.net

sealed class ApiGateway {
    object JARVIS : ApiGateway()
    object EDITH : ApiGateway()
}
