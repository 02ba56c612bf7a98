// Stand-in for the heat-map utilities of the Huawei port of the maps utility library (not served):
// the Gradient and the HeatmapTileProvider with its Builder. It keeps what the overlay shows; the
// stand-in map draws no tiles.
package unnamed

import com.huawei.hms.maps.model.LatLng
import com.huawei.hms.maps.model.TileProvider

class Gradient(val colors: IntArray, val startPoints: FloatArray) {
    init {
        require(colors.size == startPoints.size) { "colors and startPoints should be same length" }
    }
}

class HeatmapTileProvider private constructor(val data: Collection<LatLng>, val gradient: Gradient?, val radius: Int, val opacity: Double) : TileProvider {
    class Builder {
        private var data: Collection<LatLng> = emptyList()
        private var gradient: Gradient? = null
        private var radius = 20
        private var opacity = 0.7

        fun data(data: Collection<LatLng>) = apply { this.data = data }
        fun gradient(gradient: Gradient) = apply { this.gradient = gradient }
        fun radius(radius: Int) = apply {
            require(radius in 10..50) { "Radius not within bounds." }
            this.radius = radius
        }
        fun opacity(opacity: Double) = apply { this.opacity = opacity }
        fun build() = HeatmapTileProvider(data, gradient, radius, opacity)
    }
}
