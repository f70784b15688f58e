/*
 * Keeps an ordered list of selected images and videos and checks each new pick against the limits
 * in chooseParams. Callers ask canSelect before adding, updateSelection toggles or forces an item
 * in, and list order gives the 1-based positions that moveItem can rearrange.
 */
package com.lorvodex.xhs.v2.album.model

import com.facebook.common.media.MediaUtils
import com.lorvodex.xhs.v2.album.entities.FileChoosingParams
import com.lorvodex.xhs.v2.album.entities.ImageBean

class MedialSelectedModel {
    var chooseParams:FileChoosingParams = FileChoosingParams()
    private val selectedImages = ArrayList<ImageBean>()

    /**
     * indexOf gives -1 for a missing item, so the result is 0 when unselected and 1 for the first
     * pick.
     */
    fun getSelectionIndex(image:ImageBean):Int{
        return selectedImages.indexOf(image) + 1;
    }

    /**
     * With forceSelect the item is only added, never removed, and never twice; otherwise the call
     * toggles it.
     */
    fun updateSelection(item:ImageBean,forceSelect:Boolean = false){
        if(forceSelect) {
            if(!selectedImages.contains(item)){
                selectedImages.add(item)
            }
        }else{
            if(selectedImages.contains(item)){
                selectedImages.remove(item)
            }else{
                selectedImages.add(item)
            }
        }
    }
    fun isSelected(item:ImageBean):Boolean{
        return selectedImages.contains(item)
    }
    /**
     * Without mixed selection the first pick sets the limit: an image mimeType uses
     * image.maxCount, anything else video.maxCount, so a first video with video.maxCount 1 is full
     * at once. With mixed selection, maxCount() applies.
     */
    fun isFull():Boolean{
        val param = chooseParams ?: return true
        if (selectedImages.isEmpty()) return false
        if (!param.mixedSelect) {
            val first = selectedImages[0]
            return if (first.mimeType.startsWith("image")) {
                selectedImages.size >= param.image.maxCount
            } else {
                selectedImages.size >= param.video.maxCount
            }
        }
        return selectedImages.size >= param.maxCount()
    }
    fun onItemSelected(item:ImageBean){

    }
    /**
     * Compares video-ness from the MIME type derived from each path, while canSelect compares
     * mainType().
     */
    fun hasTypeConflict(item:ImageBean):Boolean{
        if (selectedImages.isEmpty()) return false
        if (chooseParams.mixedSelect) return false
        val first = selectedImages[0]
        val firstType = MediaUtils.isVideo(MediaUtils.extractMime(first.path))
        val itemType = MediaUtils.isVideo(MediaUtils.extractMime(item.path))
        return firstType != itemType
    }

    fun canSelect(image:ImageBean):Boolean{
        return if(!isFull()){
            if(selectedImages.isEmpty()){
                true
            }else{
                if(chooseParams.mixedSelect){
                    true
                }else{
                    image.mainType() == selectedImages[0].mainType()
                }
            }
        }else{
            false
        }
    }

    /**
     * Returns the moved item, or null when an index is past the end; from 0 to 2 turns [a, b, c]
     * into [b, c, a].
     */
    fun moveItem(from:Int,to:Int):ImageBean?{
        if (from <= selectedImages.size - 1 && to <= selectedImages.size -1) {
            val centralItem = selectedImages[from]
            selectedImages.removeAt(from)
            selectedImages.add(to, centralItem)
            return centralItem
        }else{
            return null
        }
    }

    /**
     * Returns a copy, so callers cannot change the selection through it.
     */
    fun getSelectedList():List<ImageBean>{
        return selectedImages.toList()
    }
}
