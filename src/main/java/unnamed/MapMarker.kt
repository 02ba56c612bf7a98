package unnamed

import android.graphics.Bitmap
import com.huawei.hms.maps.model.Marker

/**
 * A marker for the map control: its place and look, and, once added, the map's own marker
 * ([marker], of the map's type T). An icon resource wins over a bitmap; an anchor of 0 on either
 * axis keeps the map's default anchor.
 */
class MapMarker<T>(
    val id: Int,
    val bitmap: Bitmap?,
    val iconResId: Int,
    val latitude: Double,
    val longitude: Double,
    val alpha: Float,
    val anchorU: Float,
    val anchorV: Float,
    val zIndex: Float?,
) {
    var marker: T? = null

    /** Takes the marker off the map. */
    fun remove() {
        (marker as? Marker)?.remove()
    }

    class Builder<T> {
        private var id = 0
        private var bitmap: Bitmap? = null
        private var iconResId = 0
        private var latitude = 0.0
        private var longitude = 0.0
        private var alpha = 1f
        private var anchorU = 0f
        private var anchorV = 0f
        private var zIndex: Float? = null

        fun setId(id: Int) = apply { this.id = id }
        fun setIcon(bitmap: Bitmap) = apply { this.bitmap = bitmap }
        fun setIcon(iconResId: Int) = apply { this.iconResId = iconResId }
        fun setLatitude(latitude: Double) = apply { this.latitude = latitude }
        fun setLongitude(longitude: Double) = apply { this.longitude = longitude }
        fun setAlpha(alpha: Float) = apply { this.alpha = alpha }
        fun setAnchor(u: Float, v: Float) = apply { anchorU = u; anchorV = v }
        fun setZIndex(zIndex: Float) = apply { this.zIndex = zIndex }
        fun build() = MapMarker<T>(id, bitmap, iconResId, latitude, longitude, alpha, anchorU, anchorV, zIndex)
    }
}
