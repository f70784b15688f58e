/*
 * Holds the settings for loading one model: its ID, file path, input and output tensor names,
 * input shape and thread count. fromMap builds one from a loosely typed map and returns null on
 * bad data, while create builds one directly from typed arguments.
 */
package com.lorvodex.fortuna.di

/**
 * Because inputShape is an IntArray, the generated equals and hashCode compare it by identity, not
 * by contents.
 */
data class ModelConfig(
    val modelId: String,
    val modelPath: String,
    val inputName: String,
    val inputShape: IntArray,
    val outputName: String,
    val numThreads: Int = 0,
) {
    companion object {
        /**
         * Creates ModelConfig from a Map with camelCase or snake_case keys.
         * Returns null if a required field is missing or invalid; numThreads defaults to 0.
         */
        @JvmStatic
        fun fromMap(map: Map<String, Any?>): ModelConfig? {
            // The camelCase key wins whenever it is non-null, so if modelId is 5 and model_id is
            // "a", the cast fails and the result is null with no snake_case fallback.
            val modelId = (map["modelId"] ?: map["model_id"]) as? String ?: return null
            val modelPath = (map["modelPath"] ?: map["model_path"]) as? String ?: return null
            val inputName = (map["inputName"] ?: map["input_name"]) as? String ?: return null
            val outputName = (map["outputName"] ?: map["output_name"]) as? String ?: return null
            val shapeList = (map["inputShape"] ?: map["input_shape"]) as? List<*> ?: return null
            val inputShape = try {
                // A null or non-number element throws, and the catch returns null; floats
                // truncate, so 2.7 becomes 2.
                IntArray(shapeList.size) { i -> (shapeList[i] as Number).toInt() }
            } catch (e: Exception) {
                return null
            }
            // A missing or non-numeric thread count falls back to 0.
            val numThreads = ((map["numThreads"] ?: map["num_threads"]) as? Number)?.toInt() ?: 0

            return ModelConfig(modelId, modelPath, inputName, inputShape, outputName, numThreads)
        }

        @JvmStatic
        @JvmOverloads
        fun create(
            modelId: String,
            modelPath: String,
            inputName: String,
            inputShape: IntArray,
            outputName: String,
            numThreads: Int = 0,
        ): ModelConfig {
            return ModelConfig(modelId, modelPath, inputName, inputShape, outputName, numThreads)
        }
    }
}
