/*
 * Declares the lookup controller interface, which has no members.
 */
package com.lorvodex.capa.camerakit.render.lookup

interface LookupController {
}
