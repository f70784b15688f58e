/*
 * Implements PredyPreLoader with a lateinit name, plus a private Gson model that maps the JSON
 * "data" array onto a nullable list of PreloadBundle entries.
 */
package com.dalvario.utils.network

import com.google.gson.annotations.SerializedName
import com.dalvario.utils.PredyPreLoader
import com.dalvario.utils.PreloadBundle

class PredyPreloaderImpl : PredyPreLoader{

    lateinit var name: String

    companion object {

    }



    private class PreloadBundleList {
        @SerializedName("data")
        private var bundles: ArrayList<PreloadBundle?>? = null
    }
}
