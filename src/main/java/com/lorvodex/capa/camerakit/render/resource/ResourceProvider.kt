/*
 * Declares the resource provider interface, which has no members.
 */
package com.lorvodex.capa.camerakit.render.resource

interface ResourceProvider {
}
