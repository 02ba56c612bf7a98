/*
 * Decodes an encoded polyline into LatLng points, and gives an empty list for null.
 */
package unnamed

import com.google.android.gms.maps.model.LatLng

/** Google's encoded polyline format: per point, the zig-zag varint deltas of latitude and longitude in 1e-5 degrees. */
object PolylineDecoder {
    fun decode(encoded: String?): List<LatLng> {
        val points = ArrayList<LatLng>()
        if (encoded == null) return points
        var index = 0
        var lat = 0
        var lng = 0
        fun next(): Int {
            var result = 0
            var shift = 0
            var b: Int
            do {
                // Each character minus 63 gives five data bits, plus 0x20 when more chunks follow.
                b = encoded[index++].code - 63
                result = result or ((b and 0x1f) shl shift)
                shift += 5
            } while (b >= 0x20)
            // A set low bit marks a negative delta: 3 decodes to -2.
            return if (result and 1 != 0) (result shr 1).inv() else result shr 1
        }
        while (index < encoded.length) {
            lat += next()
            lng += next()
            // The running sums divided by 1e5 give degrees.
            points.add(LatLng(lat / 1e5, lng / 1e5))
        }
        return points
    }
}
