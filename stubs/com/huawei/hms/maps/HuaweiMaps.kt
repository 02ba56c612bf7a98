// Stand-in for the Huawei map SDK (com.huawei.hms.maps), a map renderer that no served package has.
// It draws nothing: it keeps the camera (target and zoom), the ui settings, the shapes, the style and
// the listeners, projects screen points with Web Mercator over the map view's size, and calls the
// map-ready, map-loaded and camera-idle callbacks on the main thread as a map does. Its map view takes
// the touches it is given, as a map view does.
package com.huawei.hms.maps

import android.content.Context
import android.graphics.Point
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.huawei.hms.maps.model.*
import kotlin.math.*

private val mainThread = Handler(Looper.getMainLooper())

fun interface OnMapReadyCallback {
    fun onMapReady(map: HuaweiMap)
}

/** Hands its map to each getMapAsync callback, in order, once its view exists. */
open class SupportMapFragment : Fragment() {
    private var huaweiMap: HuaweiMap? = null
    private val waiting = mutableListOf<OnMapReadyCallback>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        FrameLayout(requireContext()).also { it.isClickable = true; huaweiMap = HuaweiMap(it); deliver() }

    fun getMapAsync(callback: OnMapReadyCallback) {
        waiting += callback
        if (huaweiMap != null) deliver()
    }

    private fun deliver() = mainThread.post { while (waiting.isNotEmpty()) waiting.removeAt(0).onMapReady(huaweiMap!!) }
}

object MapsInitializer {
    /** No map service here to authenticate with. */
    @JvmStatic fun setApiKey(key: String) {}
    @JvmStatic fun initialize(context: Context) {}
}

class UiSettings {
    var isZoomGesturesEnabled = true
    var isScrollGesturesEnabled = true
    var isTiltGesturesEnabled = true
    var isRotateGesturesEnabled = true
    var isZoomControlsEnabled = true
    var isMyLocationButtonEnabled = true
}

class HuaweiMap(val view: View) {
    var cameraPosition = CameraPosition(LatLng(0.0, 0.0), 3f)
        private set
    val uiSettings = UiSettings()
    val shapes = mutableListOf<Any>()
    var mapStyle: MapStyleOptions? = null
    var isMyLocationEnabled = false
    val padding = IntArray(4)
    private var markerClickListener: OnMarkerClickListener? = null
    private var cameraIdleListener: OnCameraIdleListener? = null

    val projection get() = Projection(cameraPosition, view.width, view.height)

    fun moveCamera(update: CameraUpdate) {
        cameraPosition = update.apply(this)
        cameraIdleListener?.let { mainThread.post(it::onCameraIdle) }
    }

    fun animateCamera(update: CameraUpdate) = moveCamera(update)

    fun addMarker(options: MarkerOptions) = Marker(options, shapes).also { shapes += it }
    fun addPolyline(options: PolylineOptions) = Polyline(options, shapes).also { shapes += it }
    fun addTileOverlay(options: TileOverlayOptions) = TileOverlay(options, shapes).also { shapes += it }
    fun clear() = shapes.clear()

    fun setPadding(left: Int, top: Int, right: Int, bottom: Int) { intArrayOf(left, top, right, bottom).copyInto(padding) }
    fun setOnMarkerClickListener(listener: OnMarkerClickListener?) { markerClickListener = listener }
    fun setOnCameraIdleListener(listener: OnCameraIdleListener?) { cameraIdleListener = listener }
    fun setOnMapLoadedCallback(callback: OnMapLoadedCallback) { mainThread.post(callback::onMapLoaded) }

    fun interface OnCameraIdleListener { fun onCameraIdle() }
    fun interface OnMarkerClickListener { fun onMarkerClick(marker: Marker): Boolean }
    fun interface OnMapLoadedCallback { fun onMapLoaded() }
}

/** A change of camera, worked out against the map it is applied to. */
class CameraUpdate(internal val apply: (HuaweiMap) -> CameraPosition)

object CameraUpdateFactory {
    @JvmStatic fun newLatLngZoom(target: LatLng, zoom: Float) = CameraUpdate { CameraPosition(target, zoom) }

    @JvmStatic fun zoomTo(zoom: Float) = CameraUpdate { CameraPosition(it.cameraPosition.target, zoom) }

    /** Centres the bounds and takes the largest zoom that shows them inside the padded view. */
    @JvmStatic fun newLatLngBounds(bounds: LatLngBounds, padding: Int) = CameraUpdate { map ->
        val width = map.view.width - 2 * padding
        val height = map.view.height - 2 * padding
        check(width > 0 && height > 0) { "View size is too small after padding is applied" }
        val west = worldX(bounds.southwest.longitude)
        val east = worldX(bounds.northeast.longitude)
        val north = worldY(bounds.northeast.latitude)
        val south = worldY(bounds.southwest.latitude)
        val zoom = log2(min(width / (east - west), height / (south - north)) / TILE)
        CameraPosition(fromWorld((west + east) / 2, (north + south) / 2), min(zoom, 21.0).toFloat())
    }
}

/** Screen pixels to coordinates for a camera over a view of the given size. */
class Projection(private val camera: CameraPosition, private val width: Int, private val height: Int) {
    private val scale = TILE * 2.0.pow(camera.zoom.toDouble())

    fun fromScreenLocation(point: Point) = fromWorld(
        worldX(camera.target.longitude) + (point.x - width / 2.0) / scale,
        worldY(camera.target.latitude) + (point.y - height / 2.0) / scale)

    val visibleRegion get() = VisibleRegion(LatLngBounds(fromScreenLocation(Point(0, height)), fromScreenLocation(Point(width, 0))))
}

private const val TILE = 256.0

// Web Mercator: the world is a unit square, x eastwards from 180° W, y southwards from the north edge
private fun worldX(longitude: Double) = (longitude + 180) / 360
private fun worldY(latitude: Double) = 0.5 - ln(tan(PI / 4 + Math.toRadians(latitude) / 2)) / (2 * PI)
private fun fromWorld(x: Double, y: Double) = LatLng(Math.toDegrees(2 * atan(exp((0.5 - y) * 2 * PI)) - PI / 2), x * 360 - 180)
