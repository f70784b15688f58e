/*
 * Host-supplied permission request; the context is untyped and the denial callback is optional.
 */
package com.lorvodex.xymap.service

public interface PermissionService {
    public fun requestPermissions(
        context: Any,
        permissions: Array<String>,
        onGranted: Function0<Unit>,
        onDenied: Function0<Unit>? = null,
    )
}
