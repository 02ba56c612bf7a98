/*
 * Adapts a Kotlin no-argument callback to the HMS camera-idle listener, invoking it each time the
 * map reports the camera idle.
 */
package unnamed;

import com.huawei.hms.maps.HuaweiMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class CameraIdleListener implements HuaweiMap.OnCameraIdleListener {
    private final Function0<Unit> listener;

    @Override
    public final void onCameraIdle() {
        listener.invoke();
    }

    public CameraIdleListener(final Function0<Unit> listener) {
        this.listener = listener;
    }
}
