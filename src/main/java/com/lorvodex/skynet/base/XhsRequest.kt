/*
 * Declares an empty class with no members or behaviour yet.
 */
package com.lorvodex.skynet.base

class XhsRequest {

}
