/*
 * Wraps an OkHttp Response in a mutable property, with nothing else.
 */
package com.lorvodex.skynet.base

import okhttp3.Response

class XhsResponse(var realResp: Response) {

}
