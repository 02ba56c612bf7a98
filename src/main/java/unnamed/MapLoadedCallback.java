/*
 * Forwards the HMS map-loaded event to the fragment's map listener, read at load time, and skips
 * it when none is set.
 */
package unnamed;

import com.huawei.hms.maps.HuaweiMap;

public final class MapLoadedCallback implements HuaweiMap.OnMapLoadedCallback {
    private final MapFragment fragment;

    @Override
    public final void onMapLoaded() {
        if (fragment.mapListener != null) {
            fragment.mapListener.onMapLoaded();
        }
    }

    public MapLoadedCallback(MapFragment fragment) {
        this.fragment = fragment;
    }
}
