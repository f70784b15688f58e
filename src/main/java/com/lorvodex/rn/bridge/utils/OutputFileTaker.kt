/*
 * Mutable holder through which a callee can hand back a chosen File.
 */
package com.lorvodex.rn.bridge.utils

import java.io.File

class OutputFileTaker(var file: File? = null) {}
