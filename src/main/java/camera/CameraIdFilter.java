package camera;

import androidx.camera.camera2.internal.concurrent.Camera2CameraCoordinator;
import androidx.camera.core.CameraFilter;
import androidx.camera.core.impl.Identifier;

import java.util.List;

import camerafilter.CameraIdentifiers;

public final class CameraIdFilter implements CameraFilter
{
    public final String cameraId;

    public CameraIdFilter(String str)
    {
        this.cameraId = str;
    }

    @Override
    public final List filter(List list)
    {
        // Filtering is delegated along with the stored camera id.
        return Camera2CameraCoordinator.a(this.cameraId, list);
    }

    @Override
    public Identifier getIdentifier()
    {
        // The identifier is derived from this filter instance.
        return CameraIdentifiers.getIdentifier(this);
    }
}
