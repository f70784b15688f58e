/*
 * Gson TypeToken that captures the Boolean type for type-aware deserialization.
 */
package com.qualenex.diandian.viewmodel

import com.google.gson.reflect.TypeToken

internal class ChatViewModelEnableDRLongLinkFailedBackupType : TypeToken<Boolean>() {
}
