/*
 * Formats a model's input and output tensor lists as a readable multi-line summary.
 */
package com.lorvodex.blade.profile

object ProfileUtil {

    data class ModelInfo(
        val inputs: List<TensorDetails>,
        val outputs: List<TensorDetails>
    ) {
        /**
         * Writes a header with the count for each tensor list, then one line per tensor with its
         * name, shape and type name, each line ending in a newline.
         */
        override fun toString(): String {
            return StringBuilder().apply {
                append("模型信息:\n")

                append("■ 输入张量 (${inputs.size}):\n")
                inputs.forEach { tensor ->
                    append("  - ${tensor.name}: ${shapeToString(tensor.info.shape)}, ${dataTypeName(tensor.info.dataType.value)}\n")
                }

                append("■ 输出张量 (${outputs.size}):\n")
                outputs.forEach { tensor ->
                    append("  - ${tensor.name}: ${shapeToString(tensor.info.shape)}, ${dataTypeName(tensor.info.dataType.value)}\n")
                }
            }.toString()
        }

        /**
         * Lists the dimensions in order, for example [1, 224, 224, 3].
         */
        fun shapeToString(shape: IntArray): String {
            return shape.contentToString()
        }

        /**
         * Maps codes 0 to 8 to type names; any other code prints as UNKNOWN(n), so unmatched
         * values still appear in the summary.
         */
        fun dataTypeName(dataType: Int): String {
            return when (dataType) {
                0 -> "FLOAT32"
                1 -> "INT32"
                2 -> "UINT8"
                3 -> "INT64"
                4 -> "STRING"
                5 -> "BOOL"
                6 -> "INT16"
                7 -> "INT8"
                8 -> "FLOAT16"
                else -> "UNKNOWN($dataType)"
            }
        }
    }
}
