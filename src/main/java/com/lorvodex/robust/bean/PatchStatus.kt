package com.lorvodex.robust.bean

/**
 * Marks an Int that holds a patch status: 0 none, 1 downloading, 2 downloaded, 3 download fail,
 * 4 install fail, 5 installed, 6 loading, 7 load so fail, 8 load dex fail, 9 blocked (invalid or
 * superseded version), 10 loaded.
 */
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.PROPERTY, AnnotationTarget.FIELD, AnnotationTarget.FUNCTION)
annotation class PatchStatus
