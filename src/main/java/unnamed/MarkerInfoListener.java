/*
 * Shows a marker's info window on click only when its title is non-empty, and returns true so
 * every click counts as handled.
 */
package unnamed;

import android.text.TextUtils;

import com.huawei.hms.maps.HuaweiMap;
import com.huawei.hms.maps.model.Marker;

public final class MarkerInfoListener implements HuaweiMap.OnMarkerClickListener {
    public static final MarkerInfoListener instance = new MarkerInfoListener();

    @Override
    public final boolean onMarkerClick(Marker marker) {
        if (!TextUtils.isEmpty(marker.getTitle())) {
            marker.showInfoWindow();
        }
        return true;
    }
}
