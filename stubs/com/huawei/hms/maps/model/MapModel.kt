// Stand-in for the Huawei map SDK's model classes (com.huawei.hms.maps.model), which no served
// package has: plain holders of what the project's map code sets on the map and reads back.
package com.huawei.hms.maps.model

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color

class LatLng(@JvmField val latitude: Double, @JvmField val longitude: Double)

class LatLngBounds(@JvmField val southwest: LatLng, @JvmField val northeast: LatLng)

class CameraPosition(@JvmField val target: LatLng, @JvmField val zoom: Float)

class VisibleRegion(@JvmField val latLngBounds: LatLngBounds)

class BitmapDescriptor(val resourceId: Int, val bitmap: Bitmap?)

object BitmapDescriptorFactory {
    @JvmStatic fun fromResource(resourceId: Int) = BitmapDescriptor(resourceId, null)
    @JvmStatic fun fromBitmap(bitmap: Bitmap) = BitmapDescriptor(0, bitmap)
}

class MapStyleOptions(val json: String) {
    companion object {
        @JvmStatic fun loadRawResourceStyle(context: Context, resourceId: Int) =
            MapStyleOptions(context.resources.openRawResource(resourceId).bufferedReader().use { it.readText() })
    }
}

class MarkerOptions {
    var position: LatLng? = null
    var icon: BitmapDescriptor? = null
    var alpha = 1f
    var anchor = 0.5f to 1f
    var infoWindowAnchor = 0.5f to 0f
    var zIndex = 0f
    fun position(position: LatLng) = apply { this.position = position }
    fun icon(icon: BitmapDescriptor) = apply { this.icon = icon }
    fun alpha(alpha: Float) = apply { this.alpha = alpha }
    fun anchor(u: Float, v: Float) = apply { anchor = u to v }
    fun infoWindowAnchor(u: Float, v: Float) = apply { infoWindowAnchor = u to v }
    fun zIndex(zIndex: Float) = apply { this.zIndex = zIndex }
}

class PolylineOptions {
    val points = mutableListOf<LatLng>()
    var color = Color.BLACK
    var width = 10f
    fun addAll(points: Iterable<LatLng>) = apply { this.points += points }
    fun color(color: Int) = apply { this.color = color }
    fun width(width: Float) = apply { this.width = width }
}

/** What draws a tile overlay's tiles; the stand-in map draws none. */
interface TileProvider

class TileOverlayOptions {
    var tileProvider: TileProvider? = null
    fun tileProvider(provider: TileProvider) = apply { tileProvider = provider }
}

/** A shape on the map, kept in the map's list of shapes until removed. */
open class MapShape(private val shapes: MutableList<Any>) {
    fun remove() { shapes.remove(this) }
}

class Marker(val options: MarkerOptions, shapes: MutableList<Any>) : MapShape(shapes) {
    var title: String? = null
    var isInfoWindowShown = false
    fun showInfoWindow() { isInfoWindowShown = true }
}

class Polyline(val options: PolylineOptions, shapes: MutableList<Any>) : MapShape(shapes)

class TileOverlay(val options: TileOverlayOptions, shapes: MutableList<Any>) : MapShape(shapes)
