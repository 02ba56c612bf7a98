/*
 * Passes each clicked HMS marker to a Kotlin callback and returns true, so the click counts as
 * consumed by the map.
 */
package unnamed;

import com.huawei.hms.maps.HuaweiMap;
import com.huawei.hms.maps.model.Marker;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class MarkerClickListener implements HuaweiMap.OnMarkerClickListener {
    private final Function1<Object, Unit> listener;

    @Override
    public final boolean onMarkerClick(Marker marker) {
        listener.invoke(marker);
        return true;
    }

    public MarkerClickListener(final Function1<Object, Unit> listener) {
        this.listener = listener;
    }
}
