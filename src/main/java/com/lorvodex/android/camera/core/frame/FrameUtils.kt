/*
 * Reshapes a portrait frame size to an aspect ratio by changing only the height, except 16x9,
 * which swaps the two sides.
 */
package com.lorvodex.android.camera.core.frame

import com.lorvodex.android.camera.characteristic.Resolution
import com.lorvodex.android.camera.core.resolution.CameraAspectRatio

object FrameUtils {

    /**
     * With FRAME_720P, 16x9 gives 1280x720, 1x1 gives 720x720, 4x3 gives 720x540, 3x4 gives
     * 720x960, and 9x16 or None keep 720x1280.
     */
    fun getResolution(frame :Frame,aspectRatio: CameraAspectRatio): Resolution{
        var width = frame.width
        var height = frame.height
        when(aspectRatio){
            CameraAspectRatio.AspectRatio_16x9 ->{ val temp = height; height = width ; width = temp;}
            CameraAspectRatio.AspectRatio_1x1 ->{height = width }
            // toInt truncates, so any fractional height is dropped rather than rounded.
            CameraAspectRatio.AspectRatio_4x3 ->{ height = (width * 0.75).toInt()  }
            CameraAspectRatio.AspectRatio_3x4 ->{ height = (width / 0.75).toInt()  }
            CameraAspectRatio.AspectRatio_9x16 ->{}
            CameraAspectRatio.AspectRatio_None ->{}
        }
        return Resolution(width,height)
    }

    // Same as getResolution, but starts from twice the frame size
    fun getDoubledResolution(frame :Frame,aspectRatio: CameraAspectRatio): Resolution{
        // With FRAME_1080P this starts at 2160x3840, so 16x9 yields 3840x2160 and 4x3 yields
        // 2160x1620.
        var width = 2 * frame.width
        var height = 2 * frame.height
        when(aspectRatio){
            CameraAspectRatio.AspectRatio_16x9 ->{ val temp = height; height = width ; width = temp;}
            CameraAspectRatio.AspectRatio_1x1 ->{height = width }
            CameraAspectRatio.AspectRatio_4x3 ->{ height = (width * 0.75).toInt()  }
            CameraAspectRatio.AspectRatio_3x4 ->{ height = (width / 0.75).toInt()  }
            CameraAspectRatio.AspectRatio_9x16 ->{}
            CameraAspectRatio.AspectRatio_None ->{}
        }
        return Resolution(width,height)
    }
}
