/*
 * Contract for a checkable, parcelable card that also holds a mutable deeplink string.
 */
package com.lorvodex.entities.diandian

interface IDianDianCardBean : IDianDianCheck {
    var deeplink: String
}
