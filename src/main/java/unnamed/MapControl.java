/*
 * Implementations take and return Google's LatLng, LatLngBounds and PolylineOptions whatever map
 * they draw on. The add methods and getVisibleRegion return Object, so the handle's real type is
 * left to the implementation and callers must cast it themselves.
 */
package unnamed;

import android.graphics.Point;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.List;

/**
 * What a screen's map view asks of the map it shows: camera, shapes, gestures and tracking, in
 * Google's model types.
 */
public interface MapControl {
    LatLng getCameraCenter();

    Float getZoom();

    void moveCameraTo(LatLng latLng, boolean animate);

    void zoomTo(float zoom);

    void fitBounds(LatLngBounds bounds);

    void newLatLngBounds(LatLngBounds bounds, int padding);

    Object getVisibleRegion();

    /**
     * Takes a MapMarker of any marker type; its place, icon, alpha, anchor and z-index are the
     * values an implementation can read.
     */
    Object addMarkerFor(MapMarker<?> marker);

    Object addPolyline(PolylineOptions options);

    Object addHeatmapOverlay(List<LatLng> locations, int radius);

    void clear();

    void setScrollAndZoomEnabled(boolean enabled);

    void setRotateGesturesEnabled(boolean enabled);

    void setMyLocationEnabled(boolean enabled);

    void setPadding(int left, int top, int right, int bottom);

    void setFocusPoint(Point point);

    void startTracking();

    void stopTracking();
}
