/*
 * Gson TypeToken subclass that captures StorageConfig so its type survives erasure.
 */
package com.lorvodex.scalpel

import com.google.gson.reflect.TypeToken
import com.lorvodex.scalpel.storage.StorageConfig

class StorageConfigTypeToken : TypeToken<StorageConfig>()
