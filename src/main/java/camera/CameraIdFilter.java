/*
 * Keeps only the CameraX camera infos whose Camera2 camera id equals the id given at construction,
 * in input order; getIdentifier derives the filter's identity from this instance.
 */
package camera;

import androidx.camera.camera2.interop.Camera2CameraInfo;
import androidx.camera.core.CameraFilter;
import androidx.camera.core.CameraInfo;
import androidx.camera.core.impl.Identifier;

import java.util.ArrayList;
import java.util.List;

public final class CameraIdFilter implements CameraFilter
{
    public final String cameraId;

    public CameraIdFilter(String cameraId)
    {
        this.cameraId = cameraId;
    }

    @Override
    @androidx.annotation.OptIn(markerClass = androidx.camera.camera2.interop.ExperimentalCamera2Interop.class)
    public final List filter(List list)
    {
        List<CameraInfo> result = new ArrayList<>();
        for (Object info : list) {
            // equals is called on cameraId, so the id given at construction must be non-null.
            if (this.cameraId.equals(Camera2CameraInfo.from((CameraInfo) info).getCameraId())) {
                result.add((CameraInfo) info);
            }
        }
        return result;
    }

    @Override
    public Identifier getIdentifier()
    {
        return Identifier.create(this);
    }
}
