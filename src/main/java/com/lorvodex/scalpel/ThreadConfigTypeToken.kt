/*
 * Gson TypeToken subclass that captures ThreadConfig so its type survives erasure.
 */
package com.lorvodex.scalpel

import com.google.gson.reflect.TypeToken
import com.lorvodex.scalpel.thread.ThreadConfig

class ThreadConfigTypeToken : TypeToken<ThreadConfig>()
