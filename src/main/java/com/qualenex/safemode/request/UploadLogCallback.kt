/*
 * Declares an empty interface with no members, next to Callback.
 */
package com.qualenex.safemode.request

interface UploadLogCallback {
}
