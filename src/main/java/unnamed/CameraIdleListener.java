package unnamed;

import com.huawei.hms.maps.HuaweiMap;

/**
 * Adapts the map's idle callback to a no-argument function from callers.
 */
public final class CameraIdleListener implements HuaweiMap.OnCameraIdleListener {
    private final p32<x02> listener;

    @Override
    public final void onCameraIdle() {
        listener.invoke();
    }

    public CameraIdleListener(final p32<x02> listener) {
        this.listener = listener;
    }
}
