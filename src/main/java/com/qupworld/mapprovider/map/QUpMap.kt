package com.qupworld.mapprovider.map

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.fragment.app.FragmentManager
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.PolylineOptions
import unnamed.MapControl
import unnamed.MapFragment
import unnamed.MapMarker

/**
 * The map view that screens hold (with an id): [initMap] puts the map control into it, and the
 * other calls forward to that control once it is there.
 */
class QUpMap @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private var control: MapControl? = null

    /**
     * Shows the map and calls [listener]'s onMapReady when it is ready, with the camera at [start]
     * when given. [mapType] names the provider; the one this app has is the Huawei map
     * (MapFragment). [nightStyle] applies the night style outside the day hours.
     */
    fun initMap(fragmentManager: FragmentManager, mapType: Int, start: LatLng?, listener: MapListener, nightStyle: Boolean) {
        val fragment = MapFragment()
        fragment.setMapListener(listener)
        if (nightStyle) fragment.setDeferredStyle()
        control = fragment
        fragmentManager.beginTransaction().replace(id, fragment).commitNow()
        fragment.getMapAsync {
            start?.let { fragment.moveCameraTo(it, false) }
            listener.onMapReady()
        }
    }

    fun addMarker(marker: MapMarker<*>) = control?.addMarkerFor(marker)

    fun addPolyline(options: PolylineOptions) = control?.addPolyline(options)

    fun moveCamera(target: LatLng, animate: Boolean) {
        control?.moveCameraTo(target, animate)
    }

    fun zoomToBounds(bounds: LatLngBounds) {
        control?.fitBounds(bounds)
    }

    /** Scroll and zoom gestures on or off. */
    fun setGestureEnable(enabled: Boolean) {
        control?.setScrollAndZoomEnabled(enabled)
    }

    fun setRotateGesturesEnabled(enabled: Boolean) {
        control?.setRotateGesturesEnabled(enabled)
    }

    /** Lays the map out again, e.g. after it was shown. */
    fun refresh() {
        requestLayout()
    }

    /** What the map reports; a screen overrides the events it needs. */
    abstract class MapListener {
        open fun onMapReady() {}
        open fun onMapLoaded() {}
        open fun onMapTouched() {}
        open fun onCameraIdle() {}
        open fun onMapGesture() {}
        open fun onTrackingChanged(tracking: Boolean) {}
    }
}
