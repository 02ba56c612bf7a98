// Stand-in for the heat-map utilities of the Huawei port of the maps utility library (not served),
// under the names the code uses: ih2 = the Gradient, jh2 = the HeatmapTileProvider, jh2.b = its
// Builder (g = data, h = gradient, j = radius, i = opacity, f = build). It keeps what the overlay
// shows; the stand-in map draws no tiles.
package unnamed

import com.huawei.hms.maps.model.LatLng
import com.huawei.hms.maps.model.TileProvider

class ih2(val colors: IntArray, val startPoints: FloatArray) {
    init {
        require(colors.size == startPoints.size) { "colors and startPoints should be same length" }
    }
}

class jh2 private constructor(val data: Collection<LatLng>, val gradient: ih2?, val radius: Int, val opacity: Double) : TileProvider {
    class b {
        private var data: Collection<LatLng> = emptyList()
        private var gradient: ih2? = null
        private var radius = 20
        private var opacity = 0.7

        fun g(data: Collection<LatLng>) = apply { this.data = data }
        fun h(gradient: ih2) = apply { this.gradient = gradient }
        fun j(radius: Int) = apply {
            require(radius in 10..50) { "Radius not within bounds." }
            this.radius = radius
        }
        fun i(opacity: Double) = apply { this.opacity = opacity }
        fun f() = jh2(data, gradient, radius, opacity)
    }
}
