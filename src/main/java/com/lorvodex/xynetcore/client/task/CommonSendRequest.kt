/*
 * Declares CommonSendRequest, a class with no properties or methods.
 */
package com.lorvodex.xynetcore.client.task

class CommonSendRequest {
}
