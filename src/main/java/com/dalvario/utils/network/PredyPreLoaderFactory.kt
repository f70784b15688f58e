/*
 * Keeps a private companion map from string keys to PredyPreLoader instances.
 */
package com.dalvario.utils.network

import com.dalvario.utils.PredyPreLoader

class PredyPreLoaderFactory {
    companion object{
        private val preLoaders = mutableMapOf<String, PredyPreLoader>()
    }
}
