/*
 * Builds a multi-line text report of an Interpreter's input and output tensors, listing each
 * tensor's shape, data type, element count and byte size. Names come from getInputNames and
 * getOutputNames; a name whose info lookup returns null still counts in the section header but
 * gets no entry.
 */
package com.lorvodex.blade.utils

import com.lorvodex.blade.Interpreter

/**
 * Helpful formatted string representation of the model
 */
fun Interpreter.describeTensors(): String {
    val sb = StringBuilder()

    val inputNames = getInputNames()
    val outputNames = getOutputNames()

    sb.append("Model Input Tensors (${inputNames.size}):\n")
    inputNames.forEach { name ->
        getInputInfo(name)?.let { info ->
            sb.append("  - $name:\n")
            sb.append("    • Shape: ${info.getShapeString()}\n")
            sb.append("    • DataType: ${info.dataType}\n")
            sb.append("    • Elements: ${info.elementCount}\n")
            sb.append("    • Size: ${formatBytes(info.byteSize)}\n")
        }
    }

    sb.append("\nModel Output Tensors (${outputNames.size}):\n")
    outputNames.forEach { name ->
        getOutputInfo(name)?.let { info ->
            sb.append("  - $name:\n")
            sb.append("    • Shape: ${info.getShapeString()}\n")
            sb.append("    • DataType: ${info.dataType}\n")
            sb.append("    • Elements: ${info.elementCount}\n")
            sb.append("    • Size: ${formatBytes(info.byteSize)}\n")
        }
    }

    return sb.toString()
}

/**
 * Picks the largest unit the size reaches, e.g. 1536 bytes gives "1.50 KB" and 1048576 gives "1.00
 * MB"; below 1024 the raw count is shown.
 */
private fun formatBytes(bytes: Long): String =
    when {
        bytes >= 1024 * 1024 -> "%.2f MB".format(bytes / (1024.0 * 1024.0))
        bytes >= 1024 -> "%.2f KB".format(bytes / 1024.0)
        else -> "$bytes bytes"
    }
