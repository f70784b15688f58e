/*
 * Keeps a process-wide, thread-safe map from a string key to a selection model paired with its
 * image list, so one place can store a selection and another can fetch or drop it.
 */
package com.lorvodex.xhs.v2.album.model

import com.lorvodex.xhs.v2.album.entities.ImageBean
import java.util.concurrent.ConcurrentHashMap

object AlbumData {
    private val selectionCache = ConcurrentHashMap<String, Pair<MedialSelectedModel,ArrayList<ImageBean>>>()
    fun putSelection(key:String,medialSelectedModel: MedialSelectedModel,imageList:ArrayList<ImageBean>){
        // Putting again with the same key replaces the earlier pair.
        selectionCache[key] = Pair(medialSelectedModel,imageList);
    }
    fun getSelection(key:String): Pair<MedialSelectedModel,ArrayList<ImageBean>>?{
        return selectionCache[key]
    }

    fun removeSelection(key:String){
        selectionCache.remove(key)
    }
}
